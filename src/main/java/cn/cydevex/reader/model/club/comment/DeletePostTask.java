/*
 * Deletes a post on the club server by sending its club and post ids, then reports the outcome
 * through PostActionCallback. It leaves CommentManager's list and total untouched, so only the
 * callback learns of the result.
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

class DeletePostTask implements TaskCallback {
    BaseTask request;
    private long cid;
    private long pid;
    private PostActionCallback callback;
    final CommentManager manager;

    public DeletePostTask(CommentManager manager,
                          long cid,
                          long pid,
                          PostActionCallback callback) {
        this.manager = manager;
        this.cid = cid;
        this.pid = pid;
        this.callback = callback;
    }

    public void execute() {
        JSONObject data = new JSONObject();
        try {
            data.put("cid", cid);
            data.put("pid", pid);
        } catch (JSONException e) {}
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildClubUrl("delete_post.php");
        NetClient requester = Reader.getInstance().getRequestHelper();
        request = new JsonTask(url, requester, false, data, this);
        request.start();
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        Result result = task.result;
        if (result.success) {
            // The error message is null on success. On failure it comes from the result.
            callback.onPostDeleted(true, null);
        } else {
            String errorMsg = result.getErrorMessage();
            callback.onPostDeleted(false, errorMsg);
        }
    }
}
