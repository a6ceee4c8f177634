/*
 * Sends the new member name to the name endpoint and relays the outcome through MemberNameCallback
 * to a RefreshCallback. This code puts no token in the body, and it passes false to JsonTask where
 * most tasks here pass true.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets member name on server.
 */
class MemberNameTask {

    final Account account;
    private String memberName;
    RefreshCallback listener;

    public MemberNameTask(Account account, String memberName, RefreshCallback listener) {
        this.account = account;
        this.memberName = memberName;
        this.listener = listener;
    }

    public void setMemberName() {
        JSONObject data = new JSONObject();
        try {
            // The name goes at the top level, not nested under "user_info" as in the member-info
            // tasks.
            data.put("name", this.memberName);
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("set_member_name.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, false, data, new MemberNameCallback(this)).start();
    }

    final void notifyResult(boolean success, String msg) {
        if (null != this.listener) {
            this.listener.onResult(success, msg);
        }
    }
}
