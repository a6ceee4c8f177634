/*
 * Loads the replies of one comment. execute sends the club, post and comment ids. A successful
 * response goes through CommentManager.parseReplies, which updates the comment and its reply list
 * before ListActionCallback.onResult is called.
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

class ReplyListTask implements TaskCallback {
    BaseTask request;
    private long cid;
    private long pid;
    private CommentItem comment;
    private ListActionCallback callback;
    final CommentManager manager;

    public ReplyListTask(CommentManager manager,
                         long cid, long pid,
                         CommentItem comment,
                         ListActionCallback callback) {
        this.manager = manager;
        this.cid = cid;
        this.pid = pid;
        this.comment = comment;
        this.callback = callback;
    }

    public void execute() {
        JSONObject data = new JSONObject();
        try{
            data.put("cid", cid);
            data.put("pid", pid);
            data.put("cmt_id", comment.getCommentId());
        }catch (JSONException exception) {}
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildClubUrl("get_post_comment_reply_list.php");
        NetClient requester = Reader.getInstance().getRequestHelper();
        // The third argument is true only when no account is logged in, the same rule the
        // comment-list request uses.
        request = new JsonTask(url, requester, !AccountManager.getInstance().isLoggedIn(), data, this);
        request.start();
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        Result result = task.result;
        if (result.success) {
            JSONObject json = result.json;
            // Parsing runs before the callback so the listener sees the updated replies. On
            // failure the comment is not touched.
            manager.parseReplies(comment, json);
            callback.onResult(true, null);
        } else {
            String errorMsg = result.getErrorMessage();
            callback.onResult(false, errorMsg);
        }
    }
}
