/*
 * Sends a new tag list for one recommendation book to the server. The constructor copies the tags
 * in upper case, and send checks the count and starts the request. TagSetCallback later stores the
 * tags on the book and reports through notifyListener.
 */
package cn.cydevex.reader.model.recommend;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class RecommendTagsSetter {
    final RecommendBookList book;
    ArrayList tags;
    ResultCallback listener;

    public RecommendTagsSetter(RecommendBookList book, ArrayList tags, ResultCallback callback) {
        this.book = book;
        // Because of the copy, later changes to the caller's list do not reach the request; each
        // element must be a non-null String.
        this.tags = new ArrayList(tags.size());
        for (Object tag : tags) {
            this.tags.add(((String) tag).toUpperCase());
        }
        listener = callback;
    }

    public void send() {
        // More than three tags fails at once, synchronously, without a request.
        if (tags.size() > 3) {
            notifyListener(false, "设置标签数超过上限");
            return;
        }

        JSONObject req = new JSONObject();
        try {
            req.put("id", book.id);
            req.put("tags", book.toJsonArray(tags));
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(req);
        String url = ServerUrls.buildServerUrl("set_recommend_tags.php");
        NetClient net = Reader.getInstance().getRequestHelper();
        JsonTask task = new JsonTask(url, net, true, req, new TagSetCallback(this));
        task.start();
    }

    final void notifyListener(boolean succ, final String note) {
        if (listener != null) {
            listener.onResult(succ, note);
        }
    }
}
