/*
 * Deletes one comment of a post on the club server. execute sends the club, post and comment ids.
 * On success, onTaskFinished removes the comment from the manager's list and lowers total before
 * reporting through ActionCallback.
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

class DeleteCommentTask implements TaskCallback {
    BaseTask request;
    private long cid;
    private long pid;
    private CommentItem comment;
    private ActionCallback callback;
    final CommentManager manager;

    public DeleteCommentTask(CommentManager manager,
                             long cid,
                             long pid,
                             CommentItem comment,
                             ActionCallback callback) {
        this.manager = manager;
        this.cid = cid;
        this.pid = pid;
        this.comment = comment;
        this.callback = callback;
    }

    public void execute() {
        JSONObject data = new JSONObject();
        try {
            data.put("cid", cid);
            data.put("pid", pid);
            data.put("cmt_id", comment.getCommentId());
        } catch (JSONException e) {}
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildClubUrl("delete_post_comment.php");
        NetClient requester = Reader.getInstance().getRequestHelper();
        request = new JsonTask(url, requester, false, data, this);
        request.start();
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        Result result = task.result;
        if (result.success) {
            // Removing the item and lowering total together keeps isAllLoaded steady: 5 of 5
            // loaded becomes 4 of 4. On failure the local list is left as it was.
            manager.removeComment(comment);
            --manager.total;
            callback.onCommentDeleted(true, null);
        } else {
            String errorMsg = result.getErrorMessage();
            callback.onCommentDeleted(false, errorMsg);
        }
    }
}
