/*
 * Completes a search prompt request. On success it fills the loader's prompt list before
 * notifying, so the callback sees the parsed prompts. On failure it passes the error message with
 * the list unfilled.
 */
package cn.cydevex.reader.model;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class SearchPromptListener implements TaskCallback {
    final SearchPromptLoader loader;
    SearchPromptListener(SearchPromptLoader loader){
        this.loader = loader;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.result.success) {
            loader.parsePrompts(task.result.json);
            loader.notifyResult(task.result.success, null);
        } else {
            loader.notifyResult(task.result.success, task.result.getErrorMessage());
        }
    }
}
