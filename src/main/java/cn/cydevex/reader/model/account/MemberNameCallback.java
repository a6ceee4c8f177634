/*
 * Merges the user info returned after a name change into the account, saves it, and then reports
 * success. A failure passes on the error message and leaves the account as it was.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Callback for member name set network result.
 */
class MemberNameCallback implements TaskCallback {

    final MemberNameTask request;

    MemberNameCallback(MemberNameTask request) {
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
