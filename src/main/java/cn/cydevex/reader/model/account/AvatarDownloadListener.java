/*
 * Task callback that ends an avatar download: it clears the holder's in-flight task and reports
 * the result to each registered listener.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

import java.util.ArrayList;

class AvatarDownloadListener implements TaskCallback {
    final AvatarHolder holder;

    AvatarDownloadListener(AvatarHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // Cleared first so a listener reacting to the result can call downloadAvatar again and get
        // a new task.
        holder.downloadTask = null;
        // Iterates a copy so listeners may remove themselves inside onAvatarResult without a
        // ConcurrentModificationException.
        ArrayList<AvatarListener> items = new ArrayList<AvatarListener>(holder.listeners);
        for (AvatarListener l : items) {
            l.onAvatarResult(task.result.success, task.result.getErrorMessage());
        }
    }

}
