/*
 * On success, stores the returned hash code on the account and only then notifies, so the listener
 * gets the new value. On failure it reports the error message.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Callback for register code fetch network result.
 */
class RegisterCodeCallback implements TaskCallback {

    final RegisterCodeTask request;

    RegisterCodeCallback(RegisterCodeTask request) {
        this.request = request;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.result.success) {
            this.request.storeHashCode(task.result.json);
            this.request.notifyResult(true, null);
        } else {
            this.request.notifyResult(false, task.result.getErrorMessage());
        }
    }
}
