/*
 * Passes a profile-visit response to the task's listener as is: the JSON on success, or the error
 * message with a null JSON on failure. The account is not changed.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Callback for profile visit network result.
 */
class ProfileVisitCallback implements TaskCallback {

    final ProfileVisitTask request;

    ProfileVisitCallback(ProfileVisitTask request) {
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
