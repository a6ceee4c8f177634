/*
 * Encodes the new password with CommonUtils.encodePassword and sends it as "pw" to the password
 * endpoint. PasswordUpdateCallback then updates the account's stored credentials and notifies a
 * SubmitCallback.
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
 * Updates user password on server.
 */
class PasswordUpdateTask {

    final Account account;
    /**
     * This holds the unencoded value until setPassword encodes it. The account's password field is
     * set from the response, not from this value.
     */
    private String password;
    SubmitCallback listener;

    public PasswordUpdateTask(Account account, String password, SubmitCallback listener) {
        this.account = account;
        this.password = password;
        this.listener = listener;
    }

    public void setPassword() {
        JSONObject data = new JSONObject();
        try {
            data.put("pw", CommonUtils.encodePassword(this.password));
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("set_member_pw.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, false, data, new PasswordUpdateCallback(this)).start();
    }

    final void notifyResult(boolean success, String msg) {
        if (null != this.listener) {
            this.listener.onResult(success, msg);
        }
    }
}
