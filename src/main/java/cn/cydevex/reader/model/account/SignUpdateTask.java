/*
 * Sends the new signature inside "user_info", with the account token beside it, to the member-info
 * endpoint shared with BindPhoneTask and GenderUpdateTask. The result goes through
 * SignUpdateCallback to a DeleteCallback's onResult.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates user signature on server.
 */
class SignUpdateTask {

    final Account account;
    /**
     * Sent as given; no length or content check happens here.
     */
    String sign;
    DeleteCallback listener;

    public SignUpdateTask(Account account, String sign, DeleteCallback listener) {
        this.account = account;
        this.sign = sign;
        this.listener = listener;
    }

    public void setSign() {
        JSONObject data = new JSONObject();
        JSONObject userInfo = new JSONObject();
        try {
            // The token sits at the top level, outside "user_info".
            data.put("token", this.account.token);
            userInfo.put("sign", this.sign);
            data.put("user_info", userInfo);
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("account/set_member_info.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, true, data, new SignUpdateCallback(this)).start();
    }

    final void notifyResult(boolean success, String msg) {
        if (null != this.listener) {
            this.listener.onResult(success, msg);
        }
    }
}
