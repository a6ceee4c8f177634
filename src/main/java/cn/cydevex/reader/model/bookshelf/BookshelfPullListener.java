package cn.cydevex.reader.model.bookshelf;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class BookshelfPullListener implements TaskCallback {
    final BookshelfPuller puller;

    BookshelfPullListener(BookshelfPuller puller) {
        this.puller = puller;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.result.success) {
            puller.applyUpdates(task.result.json);
        }

        // The callback is told even when the pull failed and nothing was applied.
        if (puller.callback != null) {
            puller.callback.onSyncFinished(task.result.success);
        }
    }
}
