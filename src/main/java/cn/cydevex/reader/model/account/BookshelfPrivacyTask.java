/*
 * Sends a single privacy value under "v_br", nested in "privacy" next to the account token, to the
 * member-privacy endpoint. Only success or failure is reported, to a SaveCallback.
 * BookshelfStatusTask posts to the same endpoint with "v_bs" instead, so each request carries just
 * one of the two keys.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the "v_br" member privacy value on server.
 */
class BookshelfPrivacyTask {

    final Account account;
    /**
     * Sent as is, with no range check in this code.
     */
    int privacyValue;
    /**
     * May be null; the outcome is then dropped. Results go to onSaveResult rather than
     * onResult.
     */
    SaveCallback listener;

    public BookshelfPrivacyTask(Account account, int privacyValue, SaveCallback listener) {
        this.account = account;
        this.privacyValue = privacyValue;
        this.listener = listener;
    }

    public void setBookshelfPrivacy() {
        JSONObject data = new JSONObject();
        // This object holds one key per request.
        JSONObject privacy = new JSONObject();
        try {
            data.put("token", this.account.token);
            privacy.put("v_br", this.privacyValue);
            data.put("privacy", privacy);
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("account/set_member_privacy.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, true, data, new BookshelfPrivacyCallback(this)).start();
    }

    final void notifyResult(boolean success, String msg) {
        if (null != this.listener) {
            this.listener.onSaveResult(success, msg);
        }
    }
}
