/*
 * Fetches one page of a post's comments for a CommentManager. execute sends the post id, club id
 * and the manager's paging time. onTaskFinished hands a successful response to parseCommentPage
 * before notifying CommentListCallback, so the manager's list is already updated when the callback
 * runs.
 */
package cn.cydevex.reader.model.club.comment;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.Result;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

class CommentListTask implements TaskCallback {
    BaseTask request;
    private PostDetail post;
    private CommentListCallback callback;
    final CommentManager manager;

    public CommentListTask(CommentManager manager,
                           PostDetail post,
                           CommentListCallback callback) {
        this.manager = manager;
        this.post = post;
        this.callback = callback;
    }

    public void execute() {
        JSONObject data = new JSONObject();
        try {
            data.put("cid", post.getPostId());
            data.put("pid", post.getClubId());
            // min_t carries the max_t of the previous page (0 before any page), so each request
            // continues from where the last one ended.
            data.put("min_t", manager.maxTime);
            data.put("direction", 1);
        } catch (JSONException e) {}
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildClubUrl("get_post_comment_list.php");
        NetClient requester = Reader.getInstance().getRequestHelper();
        // The third argument is true only when no account is logged in.
        request = new JsonTask(url, requester,
                !AccountManager.getInstance().isLoggedIn(),
                data, this);
        request.start();
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        Result result = task.result;
        if (result.success) {
            JSONObject json = result.json;
            manager.parseCommentPage(post, json);
            callback.onComplete(true, null);
        } else {
            String errorMsg = result.getErrorMessage();
            // On failure the manager's list and total are left untouched.
            callback.onComplete(false, errorMsg);
        }
    }
}
