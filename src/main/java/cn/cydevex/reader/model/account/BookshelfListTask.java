/*
 * Requests the bookshelf list belonging to ownerId and delivers the raw JSON to a JsonLoadCallback
 * through BookshelfListCallback. The only field this code sets is "oid", and it puts no token in
 * the request, so the account is held but not read here.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches bookshelf list for a given user from server.
 */
class BookshelfListTask {

    final Account account;
    /**
     * Sent as "oid"; no check is made on its value.
     */
    long ownerId;
    JsonLoadCallback listener;

    public BookshelfListTask(Account account, long ownerId, JsonLoadCallback listener) {
        this.account = account;
        this.ownerId = ownerId;
        this.listener = listener;
    }

    public void fetchBookshelfList() {
        JSONObject data = new JSONObject();
        try {
            data.put("oid", this.ownerId);
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("account/visit_bookshelf_list.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, true, data, new BookshelfListCallback(this)).start();
    }

    final void notifyResult(boolean success, String msg, JSONObject json) {
        if (null != this.listener) {
            this.listener.onResult(success, msg, json);
        }
    }
}
