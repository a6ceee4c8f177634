/*
 * Asks the server for a phone-binding verification code, sending the account token and the given
 * phone. The outcome reaches a StringResultCallback together with the account's stored hash code.
 * BindCodeCallback fixes the order: storeHashCode first, then notifyResult.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests bind verification code from server.
 */
class BindCodeTask {

    final Account account;
    String phone;
    StringResultCallback listener;

    public BindCodeTask(Account account, String phone, StringResultCallback listener) {
        this.account = account;
        this.phone = phone;
        this.listener = listener;
    }

    public void fetchBindCode() {
        JSONObject data = new JSONObject();
        try {
            data.put("token", this.account.token);
            data.put("phone", this.phone);
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("account/get_bind_verification_code.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, true, data, new BindCodeCallback(this)).start();
    }

    final void notifyResult(boolean success, String msg) {
        if (null != this.listener) {
            // The hash code is read from the shared account, not from this response. On failure it
            // is whatever value the account already held.
            this.listener.onResult(success, msg, this.account.hashCode);
        }
    }

    final void storeHashCode(JSONObject json) {
        if (null != json) {
            // optString overwrites the field with its fallback even when "hash_code" is absent;
            // only a null json leaves it untouched.
            this.account.hashCode = json.optString("hash_code");
        }
    }
}
