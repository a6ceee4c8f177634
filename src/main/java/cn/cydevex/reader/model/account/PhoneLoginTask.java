/*
 * Sends a phone number and encoded password to the phone login endpoint. PhoneLoginCallback then
 * fills the shared Account from the response and reports to a LoadCallback through notifyResult.
 * This code puts no token in the request.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login by phone number on server.
 */
class PhoneLoginTask {

    final Account account;
    String phone;
    String password;
    LoadCallback listener;

    public PhoneLoginTask(Account account, String phone, String password, LoadCallback listener) {
        this.account = account;
        this.phone = phone;
        this.password = password;
        this.listener = listener;
    }

    public void loginByPhone() {
        JSONObject data = new JSONObject();
        try {
            data.put("phone", this.phone);
            // Only the encoded form is sent; the password field keeps the unencoded value.
            data.put("pw", CommonUtils.encodePassword(this.password));
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("phone_login.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, true, data, new PhoneLoginCallback(this)).start();
    }

    /**
     * PhoneLoginCallback calls this once per finished request, with msg null on success.
     */
    final void notifyResult(boolean success, String msg) {
        if (null != this.listener) {
            this.listener.onResult(success, msg);
        }
    }
}
