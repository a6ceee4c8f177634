package cn.cydevex.net;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers progress on the handler's thread; arg1 is the total byte count and arg2 the bytes
 * downloaded so far.
 */
class DownloadHandler extends Handler {
    final DownloadTask task;

    DownloadHandler(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        // Drop progress reports that arrive after the download has finished
        if( task.handler != null && task.progressListener != null) {
            task.progressListener.onProgress(msg.arg1, msg.arg2);
        }
    }
}
