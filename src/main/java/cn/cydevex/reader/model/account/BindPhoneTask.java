/*
 * Sends a phone number and verification code to the member-info endpoint and routes the result
 * through BindPhoneCallback to a SyncCallback. Both values are nested under "user_info" beside the
 * account token. GenderUpdateTask and SignUpdateTask call the same endpoint; only the nested
 * fields differ.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds phone number to user account on server.
 */
class BindPhoneTask {

    final Account account;
    String phone;
    String code;
    SyncCallback listener;

    public BindPhoneTask(Account account, String phone, String code, SyncCallback listener) {
        this.account = account;
        this.phone = phone;
        this.code = code;
        this.listener = listener;
    }

    public void bindPhone() {
        JSONObject data = new JSONObject();
        // Phone and code go inside this nested object, not at the top level next to the token.
        JSONObject userInfo = new JSONObject();
        try {
            data.put("token", this.account.token);
            userInfo.put("phone", this.phone);
            userInfo.put("code", this.code);
            data.put("user_info", userInfo);
        } catch (JSONException e) {
        }
        // This runs after the task fields are placed, on the same object that is handed to
        // JsonTask.
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("account/set_member_info.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, true, data, new BindPhoneCallback(this)).start();
    }

    final void notifyResult(boolean success, String msg) {
        if (null != this.listener) {
            this.listener.onResult(success, msg);
        }
    }
}
