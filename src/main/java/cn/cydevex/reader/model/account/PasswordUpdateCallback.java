/*
 * On success, takes the new "pw" and "token" from the response, calls authenticate, saves, and
 * fires notifyLoginChanged before reporting success to the task's listener.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

import org.json.JSONObject;

/**
 * Callback for password update network result.
 */
class PasswordUpdateCallback implements TaskCallback {

    final PasswordUpdateTask request;

    PasswordUpdateCallback(PasswordUpdateTask request) {
        this.request = request;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.result.success) {
            JSONObject data = task.result.json;
            // Both fields are replaced before authenticate() is called. A missing key still
            // overwrites its field with the optString fallback.
            this.request.account.password = data.optString("pw");
            this.request.account.token = data.optString("token");
            this.request.account.authenticate();
            this.request.account.save();
            this.request.account.notifyLoginChanged();
            this.request.notifyResult(true, null);
        } else {
            this.request.notifyResult(false, task.result.getErrorMessage());
        }
    }
}
