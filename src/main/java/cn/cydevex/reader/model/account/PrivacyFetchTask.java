/*
 * Requests the member privacy settings using the account's token and forwards the raw JSON to a
 * JsonResultCallback through PrivacyFetchCallback. The account is read only for its token, and the
 * response is not parsed here.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches member privacy settings from server.
 */
class PrivacyFetchTask {

    final Account account;
    JsonResultCallback listener;

    public PrivacyFetchTask(Account account, JsonResultCallback listener) {
        this.account = account;
        this.listener = listener;
    }

    public void fetchPrivacy() {
        JSONObject data = new JSONObject();
        try {
            data.put("token", this.account.token);
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("account/get_member_privacy.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, true, data, new PrivacyFetchCallback(this)).start();
    }

    /**
     * json is null whenever success is false, so listeners must check success before reading it.
     */
    final void notifyResult(boolean success, String msg, JSONObject json) {
        if (null != this.listener) {
            this.listener.onResult(success, msg, json);
        }
    }
}
