/*
 * Requests one page of a club's new or hot posts for PostListManager. execute builds the body from
 * the manager's paging state and picks the endpoint by type. onTaskFinished updates total, clears
 * the matching list on a refresh and appends the page before calling PostListCallback.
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

class PostListTask implements TaskCallback {
    BaseTask request;
    private long cid;
    private boolean refresh;
    private PostListCallback callback;
    private PostListType type;
    final PostListManager manager;

    public PostListTask(PostListManager manager, long cid, boolean refresh,
                        PostListCallback callback, PostListType type) {
        this.manager = manager;
        this.cid = cid;
        this.refresh = refresh;
        this.callback = callback;
        this.type = type;
    }

    public void execute() {
        JSONObject data = new JSONObject();
        try {
            // A refresh resets maxTime before it is read below, so the request starts from max_t
            // 0.
            if (refresh) {
                manager.maxTime = 0;
            }
            data.put("cid", cid);
            data.put("max_t", manager.maxTime);
            data.put("direction", -1);
            // Only hot-list requests carry offset.
            if (type == PostListType.kHotPost) {
                data.put("offset", manager.offset);
            }
        } catch (JSONException e) {}
        ServerUrls.addCommonHeaders(data);
        // kNewPost selects the new-post endpoint, and any other type selects the hot one.
        String url = type == PostListType.kNewPost ?
                ServerUrls.buildClubUrl("get_post_list.php") :
                ServerUrls.buildClubUrl("get_hot_post_list.php");
        NetClient requester = Reader.getInstance().getRequestHelper();
        request = new JsonTask(url, requester,true, data, this);
        request.start();
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        Result result = task.result;
        if (result.success) {
            JSONObject json = result.json;
            manager.total = json.optInt("total");
            // The list is cleared only after a successful response, so a failed refresh keeps the
            // old posts even though maxTime is already 0.
            if (refresh) {
                if (type == PostListType.kNewPost) {
                    manager.newPosts.clear();
                } else {
                    manager.hotPosts.clear();
                }
            }
            manager.parsePosts(json, type);
            callback.onComplete(true, refresh,null);
        } else {
            String error = result.getErrorMessage();
            callback.onComplete(false, refresh, error);
        }
    }
}
