/*
 * Publishes a new post with a title and text to a club and reports the outcome through
 * PostCallback. PostPublisher creates one task per publish call and runs execute, which sends the
 * request. onTaskFinished forwards success or the error message.
 */
package cn.cydevex.reader.model.comment.post;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.Result;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

class AddPostTask implements TaskCallback {
    private BaseTask request;
    private String title;
    private String text;
    private long cid;
    final PostPublisher manager;
    private PostCallback callback;

    public AddPostTask(PostPublisher manager,
                       long cid, String title, String text, PostCallback callback) {
        this.manager = manager;
        this.title = title;
        this.text = text;
        this.cid = cid;
        this.callback = callback;
    }

    public void execute() {
        // If execute runs again on the same task, the earlier request is cancelled first.
        // PostPublisher builds a fresh task for each call, so there this check finds no request.
        if (null != request) {
            request.cancelTask();
        }
        JSONObject data = new JSONObject();
        try {
            data.put("cid", cid);
            data.put("title", title);
            data.put("text", text);
        } catch (JSONException e) {}
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildClubUrl("add_post.php");
        NetClient requester = Reader.getInstance().getRequestHelper();
        request = new JsonTask(url, requester, false, data, this);
        request.start();
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        Result result = task.result;
        if (result.success) {
            callback.onComplete(true, null);
        } else {
            String errorMsg = result.getErrorMessage();
            callback.onComplete(false, errorMsg);
        }
    }
}
