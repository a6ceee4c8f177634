/*
 * Requests a registration verification code for a phone number and reports the result, together
 * with the account's hash code, to a TextResultCallback. It mirrors BindCodeTask, except this code
 * puts no token in the body. Both tasks write the same account.hashCode field.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests phone registration verification code from server.
 */
class RegisterCodeTask {

    final Account account;
    String phone;
    TextResultCallback listener;

    public RegisterCodeTask(Account account, String phone, TextResultCallback listener) {
        this.account = account;
        this.phone = phone;
        this.listener = listener;
    }

    public void fetchRegisterCode() {
        JSONObject data = new JSONObject();
        try {
            data.put("phone", this.phone);
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("account/get_register_verification_code.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, true, data, new RegisterCodeCallback(this)).start();
    }

    final void notifyResult(boolean success, String msg) {
        if (null != this.listener) {
            // On failure this is whatever hash code the account already held, possibly one left by
            // an earlier request.
            this.listener.onResult(success, msg, this.account.hashCode);
        }
    }

    final void storeHashCode(JSONObject json) {
        // A null body leaves the stored hash code unchanged.
        if (null != json) {
            this.account.hashCode = json.optString("hash_code");
        }
    }
}
