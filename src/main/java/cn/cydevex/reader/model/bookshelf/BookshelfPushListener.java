package cn.cydevex.reader.model.bookshelf;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class BookshelfPushListener implements TaskCallback {
    final BookshelfPusher pusher;

    BookshelfPushListener(BookshelfPusher pusher) {
        this.pusher = pusher;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // Passes the result on whether or not the request succeeded.
        pusher.onPushed(task.result);
    }
}
