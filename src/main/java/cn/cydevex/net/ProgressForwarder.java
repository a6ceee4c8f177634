/*
 * Download-thread listener that posts each pair of byte counts as a message to the task's handler,
 * which delivers it on the handler's own thread.
 */
package cn.cydevex.net;

class ProgressForwarder implements ProgressListener {
    final DownloadTask task;

    ProgressForwarder( DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int totalBytes, int downloadBytes) {
        task.handler.obtainMessage(0, totalBytes, downloadBytes).sendToTarget();
    }
}
