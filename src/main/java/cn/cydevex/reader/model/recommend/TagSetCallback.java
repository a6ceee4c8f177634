/*
 * Completes a tag update started by RecommendTagsSetter, passing the outcome to its listener.
 */
package cn.cydevex.reader.model.recommend;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class TagSetCallback implements TaskCallback {
    final RecommendTagsSetter owner;

    TagSetCallback(RecommendTagsSetter owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.result.success) {
            // Only a successful reply writes the new tags onto the book; the owner's list object
            // itself becomes the book's list.
            owner.book.tags = owner.tags;
        }
        owner.notifyListener(task.result.success, task.result.getErrorMessage());
    }
}
