/*
 * Sends the gender value inside "user_info" together with the account token to the member-info
 * endpoint, which BindPhoneTask and SignUpdateTask also call. The result goes through
 * GenderUpdateCallback to a ToggleCallback.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates user gender on server.
 */
class GenderUpdateTask {

    final Account account;
    /**
     * Any int is sent; nothing limits its value here.
     */
    int gender;
    ToggleCallback listener;

    public GenderUpdateTask(Account account, int gender, ToggleCallback listener) {
        this.account = account;
        this.gender = gender;
        this.listener = listener;
    }

    public void setGender() {
        JSONObject data = new JSONObject();
        JSONObject userInfo = new JSONObject();
        try {
            data.put("token", this.account.token);
            userInfo.put("gender", this.gender);
            data.put("user_info", userInfo);
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("account/set_member_info.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, true, data, new GenderUpdateCallback(this)).start();
    }

    final void notifyResult(boolean success, String msg) {
        if (null != this.listener) {
            // The ToggleCallback is told through onGenderResult, not onResult.
            this.listener.onGenderResult(success, msg);
        }
    }
}
