/*
 * Completes a phone login. applyLoginResponse decides whether the response is usable; only then is
 * user info applied, the account saved and notifyLoginChanged fired before the listener hears
 * success.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Callback for phone login network result.
 */
class PhoneLoginCallback implements TaskCallback {

    final PhoneLoginTask request;

    PhoneLoginCallback(PhoneLoginTask request) {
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
                // The server reported success but the JSON was rejected, so the listener gets a
                // failure with a fixed message.
                this.request.notifyResult(false, "数据解析失败");
            }
        } else {
            this.request.notifyResult(false, task.result.getErrorMessage());
        }
    }
}
