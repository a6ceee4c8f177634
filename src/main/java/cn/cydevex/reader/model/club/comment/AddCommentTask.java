/*
 * Sends a new comment on a post to the club server and reports the outcome through
 * ReplyActionCallback. execute builds the JSON body and starts a JsonTask with this object as its
 * callback, and onTaskFinished runs when that request ends.
 */
package cn.cydevex.reader.model.club.comment;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.Result;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a comment to a post. Depending on isAllLoaded(), it also appends the comment locally and
 * raises total, which avoids a reload.
 */
class AddCommentTask implements TaskCallback {
    BaseTask request;
    final CommentManager manager;
    private PostDetail post;
    private String text;
    private ReplyActionCallback callback;

    public AddCommentTask(CommentManager manager,
                          PostDetail post, String text,
                          ReplyActionCallback callback) {
        this.manager = manager;
        this.post = post;
        this.text = text;
        this.callback = callback;
    }

    public void execute() {
        JSONObject data = new JSONObject();
        try{
            data.put("cid", post.getPostId());
            data.put("pid", post.getClubId());
            data.put("text", text);
        } catch (JSONException e) {}
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildClubUrl("add_post_comment.php");
        NetClient requester = Reader.getInstance().getRequestHelper();
        request = new JsonTask(url, requester, false, data, this);
        request.start();
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        Result result = task.result;
        if (result.success) {
            JSONObject json = result.json;
            // Example: with total 5 and 5 comments loaded, the new comment makes 6 and 6, so
            // isAllLoaded stays true. While pages are still unloaded, neither the list nor total
            // changes.
            if (manager.isAllLoaded()) {
                long cmt_id = json.optLong("cmt_id");
                // A missing cmt_id or ct_t gives 0, because optLong defaults to 0. The ct_t value
                // is scaled by 1000 to form the comment's time.
                CommentItem comment = Comment.create(cmt_id, text, 1000 * json.optLong("ct_t"));
                comment.setPost(post);
                manager.comments.add(comment);
                ++manager.total;
            }
            callback.onReplyActionResult(true, null);
        } else {
            String errorMsg = result.getErrorMessage();
            callback.onReplyActionResult(false, errorMsg);
        }
    }
}
