/*
 * Hands the privacy-fetch response to the task's listener unchanged: the JSON on success, or the
 * error message with a null JSON on failure. Nothing is stored on the account.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Callback for privacy fetch network result.
 */
class PrivacyFetchCallback implements TaskCallback {

    final PrivacyFetchTask request;

    PrivacyFetchCallback(PrivacyFetchTask request) {
        this.request = request;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.result.success) {
            this.request.notifyResult(true, null, task.result.json);
        } else {
            this.request.notifyResult(false, task.result.getErrorMessage(), null);
        }
    }
}
