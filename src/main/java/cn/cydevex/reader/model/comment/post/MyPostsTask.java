/*
 * Loads the next page of the user's own posts into MyPostsManager. It sends the manager's minTime
 * as max_t with direction -1. On success, total is set and parsePosts appends the page before
 * MyPostsCallback hears the result.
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

class MyPostsTask implements TaskCallback {
    BaseTask request;
    final MyPostsManager manager;
    private MyPostsCallback callback;

    public MyPostsTask(MyPostsManager manager,
                       MyPostsCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void execute() {
        JSONObject data = new JSONObject();
        try {
            // minTime is 0 on the first request and afterwards the min_t of the last parsed page,
            // shared with the comments loader.
            data.put("max_t", manager.minTime);
            data.put("direction", -1);
        } catch (JSONException e) {}
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildClubUrl("get_my_posts.php");
        NetClient requester = Reader.getInstance().getRequestHelper();
        request = new JsonTask(url, requester,false, data, this);
        request.start();
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        Result result = task.result;
        if (result.success) {
            JSONObject json = result.json;
            manager.total = json.optInt("total");
            manager.parsePosts(json);
            // refresh is always false here, and nothing in this task clears the list.
            callback.onComplete(true, false,null);
        } else {
            String error = result.getErrorMessage();
            callback.onComplete(false, false, error);
        }
    }
}
