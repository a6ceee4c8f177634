/*
 * Relays the bind-code outcome. On success it stores the returned hash code on the account before
 * notifying, so the listener sees the fresh value; on failure it passes on the error message.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Callback for bind code fetch network result.
 */
class BindCodeCallback implements TaskCallback {

    final BindCodeTask request;

    BindCodeCallback(BindCodeTask request) {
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
