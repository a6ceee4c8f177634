/*
 * Requests one book's data from the last-page endpoint and hands the JSON back through a
 * FetchCallback. fetch builds the parameters from the id and the common headers, then starts a
 * signed JsonTask that reports to onTaskFinished on this same object.
 */
package cn.cydevex.reader.model.bookinfo;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class BookInfoFetcher implements TaskCallback {
    private int bookId;
    private FetchCallback callback;
    private JsonTask request;

    public BookInfoFetcher(int bookId) {
        this.bookId = bookId;
    }

    public void setCallback(FetchCallback callback) {
        this.callback = callback;
    }

    public void fetch() {
        JSONObject params = new JSONObject();
        try {
            params.put("id", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerUrls.addCommonHeaders(params);

        String url = ServerUrls.getLastPageUrl();
        NetClient client = Reader.getInstance().getRequestHelper();
        request = new JsonTask(url, client, true, params, this);
        request.start();
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // The request field is cleared before the callback runs. The callback receives the
        // response JSON on success and null on failure. With no callback set, the result is
        // dropped.
        request = null;
        if (task.result.success) {
            JSONObject data = task.result.json;
            if (null != callback) {
                callback.onResult(true, data);
            }
        } else {
            if (null != callback) {
                callback.onResult(false, null);
            }
        }
    }
}
