/*
 * Completion handler for CachedBookInfo.load; it receives its owner at construction and updates
 * the owner's package-visible state.
 */
package cn.cydevex.reader.model.bookinfo;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class InfoLoadCallback implements TaskCallback {
    final CachedBookInfo owner;

    InfoLoadCallback(CachedBookInfo owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // Cleared first, so a failed load can be retried by calling load again.
        owner.request = null;

        owner.loaded = task.result.success;
        if (owner.loaded) {
            owner.persist(task.result.json);
        }

        if (null != owner.callbackRef && null != owner.callbackRef.get()) {
            ((BookInfoCallback)owner.callbackRef.get()).onResult(owner.loaded, task.result.getErrorMessage());
        }
    }
}
