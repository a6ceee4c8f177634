/*
 * Requests one page of messages from the club server for a PushMessageManager and feeds the reply
 * back into it. fetch builds the JSON request starting from the manager's current minMessageTime.
 * When the task finishes, onTaskFinished updates the manager's total and message list before
 * reporting to the MyPostsCallback.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.Result;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.comment.post.MyPostsCallback;

import org.json.JSONException;
import org.json.JSONObject;

class MessageFetcher implements TaskCallback {
    final PushMessageManager manager;
    private MyPostsCallback callback;
    /**
     * Kept so PushMessageManager can cancel this request when a newer fetch replaces it.
     */
    BaseTask request;

    public MessageFetcher(PushMessageManager manager, MyPostsCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
    public void fetch() {
        JSONObject param = new JSONObject();
        try {
            // Sends the oldest loaded timestamp as max_t with direction -1; on the first call
            // minMessageTime is still 0.
            param.put("max_t", manager.minMessageTime);
            param.put("direction", -1);
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(param);

        String url = ServerUrls.buildClubUrl("get_messages.php");
        NetClient reqHelper = Reader.getInstance().getRequestHelper();
        request = new JsonTask(url, reqHelper, false, param, this);
        request.start();
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        Result result = task.result;
        if (result.success) {
            JSONObject obj = result.json;
            // Set before parsing so hasMoreMessages compares the new total with the grown list; a
            // reply without total gives 0.
            manager.totalMessages = obj.optInt("total");
            manager.parseMessages(obj);
            callback.onComplete(true, false, null);
        } else {
            // On failure the manager's state is left untouched and only the error message is
            // passed on.
            callback.onComplete(false, false, result.getErrorMessage());
        }
    }
}
