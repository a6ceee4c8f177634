/*
 * Deletes one reply under a comment. execute sends the club, post, comment and reply ids. On
 * success, onTaskFinished removes the reply through CommentManager.applyReply, lowers the
 * comment's reply count and reports through ItemActionCallback.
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

class DeleteReplyTask implements TaskCallback {
    BaseTask request;
    private long cid;
    private long pid;
    private CommentItem comment;
    private ReplyItem reply;
    private ItemActionCallback callback;
    final CommentManager manager;

    public DeleteReplyTask(CommentManager manager,
                           long cid, long pid,
                           CommentItem comment,
                           ReplyItem reply,
                           ItemActionCallback callback) {
        this.manager = manager;
        this.cid = cid;
        this.pid = pid;
        this.comment = comment;
        this.reply = reply;
        this.callback = callback;
    }

    public void execute() {
        JSONObject data = new JSONObject();
        try {
            data.put("cid", cid);
            data.put("pid", pid);
            data.put("cmt_id", comment.getCommentId());
            data.put("rid", reply.getReplyId());
        } catch (JSONException e) {

        }
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildClubUrl("delete_comment_reply.php");
        NetClient requester = Reader.getInstance().getRequestHelper();
        request = new JsonTask(url, requester, false, data, this);
        request.start();
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        Result result = task.result;
        if (result.success) {
            // Both steps run only on success, so a failed request leaves the replies and count
            // unchanged. The count is lowered here because applyReply only removes the item.
            manager.applyReply(comment, reply);
            comment.decrementReplyCount();
            callback.onReplyDeleted(true, null);
        } else {
            String errorMessage = result.getErrorMessage();
            callback.onReplyDeleted(false, errorMessage);
        }
    }
}
