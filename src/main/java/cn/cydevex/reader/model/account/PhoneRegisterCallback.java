/*
 * Finishes a phone registration the same way the login callbacks do. An accepted response is
 * applied as login data and user info, the account is saved, and notifyLoginChanged fires before
 * the listener hears success.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Callback for phone register network result.
 */
class PhoneRegisterCallback implements TaskCallback {

    final PhoneRegisterTask request;

    PhoneRegisterCallback(PhoneRegisterTask request) {
        this.request = request;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.result.success) {
            if (this.request.account.applyLoginResponse(task.result.json)) {
                this.request.account.applyUserInfo(task.result.json);
                this.request.account.save();
                this.request.account.notifyLoginChanged();
                this.request.notifyResult(true, null);
            } else {
                // applyLoginResponse returned false, so nothing is saved and a fixed failure
                // message goes to the listener.
                this.request.notifyResult(false, "数据解析失败");
            }
        } else {
            this.request.notifyResult(false, task.result.getErrorMessage());
        }
    }
}
