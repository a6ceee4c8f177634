/*
 * Passes the bookshelf list response straight to the task's listener: the raw JSON on success, or
 * the error message with a null JSON on failure. The account is never touched.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Callback for bookshelf list fetch network result.
 */
class BookshelfListCallback implements TaskCallback {

    final BookshelfListTask request;

    BookshelfListCallback(BookshelfListTask request) {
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
