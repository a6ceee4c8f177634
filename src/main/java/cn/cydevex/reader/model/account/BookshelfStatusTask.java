/*
 * Posts the account token and a "v_bs" value, nested under "privacy", to the member-privacy
 * endpoint that BookshelfPrivacyTask also uses. Success or the error message then goes to a
 * FailureCallback through BookshelfStatusCallback.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the "v_bs" member privacy value on server.
 */
class BookshelfStatusTask {

    final Account account;
    /**
     * Written as "v_bs", with no range check here.
     */
    int statusValue;
    FailureCallback listener;

    public BookshelfStatusTask(Account account, int statusValue, FailureCallback listener) {
        this.account = account;
        this.statusValue = statusValue;
        this.listener = listener;
    }

    public void setBookshelfStatus() {
        JSONObject data = new JSONObject();
        JSONObject privacy = new JSONObject();
        try {
            // The token is placed at the top level beside "privacy", not inside it.
            data.put("token", this.account.token);
            privacy.put("v_bs", this.statusValue);
            data.put("privacy", privacy);
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("account/set_member_privacy.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, true, data, new BookshelfStatusCallback(this)).start();
    }

    final void notifyResult(boolean success, String msg) {
        if (null != this.listener) {
            this.listener.onResult(success, msg);
        }
    }
}
