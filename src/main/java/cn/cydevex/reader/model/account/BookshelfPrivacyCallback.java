/*
 * Reports whether the "v_br" privacy update succeeded. Nothing from the response body is kept, so
 * the account is left unchanged either way.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Callback for "v_br" privacy set network result.
 */
class BookshelfPrivacyCallback implements TaskCallback {

    final BookshelfPrivacyTask request;

    BookshelfPrivacyCallback(BookshelfPrivacyTask request) {
        this.request = request;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.result.success) {
            this.request.notifyResult(true, null);
        } else {
            this.request.notifyResult(false, task.result.getErrorMessage());
        }
    }
}
