package cn.cydevex.reader.model.cache;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Completion callback shared by all BookDownloader tasks, passing each finished task to
 * BookDownloader.onFinished.
 */
final class DownloadListener implements TaskCallback {
    @Override
    public void onTaskFinished(BaseTask task) {
        BookDownloader.onFinished((BookDownloader) task);
    }
}
