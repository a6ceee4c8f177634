/*
 * Submits phone, verification code, gender, name and encoded password to the register endpoint,
 * and reports through PhoneRegisterCallback to a CheckCallback. The constructor takes code before
 * gender, while the fields are declared with gender first, so callers must follow the parameter
 * order, not the field order.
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
 * Registers a new account by phone number on server.
 */
class PhoneRegisterTask {

    final Account account;
    /**
     * All registration inputs are private and are read only by registerByPhone.
     */
    private int gender;
    private String phone;
    private String code;
    private String password;
    private String name;
    CheckCallback listener;

    public PhoneRegisterTask(Account account, String phone, String code, int gender,
                             String password, String name, CheckCallback listener) {
        this.account = account;
        this.gender = gender;
        this.phone = phone;
        this.code = code;
        this.password = password;
        this.name = name;
        this.listener = listener;
    }

    public void registerByPhone() {
        JSONObject data = new JSONObject();
        try {
            data.put("phone", this.phone);
            data.put("code", this.code);
            data.put("gender", this.gender);
            data.put("name", this.name);
            // Only the password is encoded; the other values are sent as given, with no local
            // checks.
            data.put("pw", CommonUtils.encodePassword(this.password));
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("account/phone_register_v2.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, true, data, new PhoneRegisterCallback(this)).start();
    }

    final void notifyResult(boolean success, String msg) {
        if (null != this.listener) {
            // Results go to onCheckResult rather than onResult.
            this.listener.onCheckResult(success, msg);
        }
    }
}
