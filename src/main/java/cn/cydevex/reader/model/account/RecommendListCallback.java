/*
 * Forwards the recommendation-list response to the task's listener without parsing it: the JSON on
 * success, or the error message with a null JSON on failure.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Callback for recommendation list fetch network result.
 */
class RecommendListCallback implements TaskCallback {

    final RecommendListTask request;

    RecommendListCallback(RecommendListTask request) {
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
