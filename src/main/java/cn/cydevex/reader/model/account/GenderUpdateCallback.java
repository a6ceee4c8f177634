/*
 * On success, applies the returned user info to the account and saves it, in that order, before
 * telling the listener. On failure only the error message goes out, and the account is left
 * untouched.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Callback for gender update network result.
 */
class GenderUpdateCallback implements TaskCallback {

    final GenderUpdateTask request;

    GenderUpdateCallback(GenderUpdateTask request) {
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
