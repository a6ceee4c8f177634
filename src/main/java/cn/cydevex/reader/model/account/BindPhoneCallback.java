/*
 * On a successful bind, merges the returned user info into the account and saves it before
 * reporting success. applyUserInfo runs first so that the saved state includes the response. On
 * failure only the error message is reported.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Callback for bind phone network result.
 */
class BindPhoneCallback implements TaskCallback {

    final BindPhoneTask request;

    BindPhoneCallback(BindPhoneTask request) {
        this.request = request;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.result.success) {
            this.request.account.applyUserInfo(task.result.json);
            this.request.account.save();
            this.request.notifyResult(true, null);
        } else {
            this.request.notifyResult(false, task.result.getErrorMessage());
        }
    }
}
