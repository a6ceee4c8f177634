/*
 * Passes a successful config response to OnlineConfigUpdater.saveConfig. A failed response is
 * ignored, so the stored config and version stay as they were.
 */
package cn.cydevex.reader.model;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class OnlineConfigUpdateListener implements TaskCallback {
    final OnlineConfigUpdater updater;

    OnlineConfigUpdateListener(OnlineConfigUpdater u) {
        this.updater = u;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.result.success) {
            updater.saveConfig(task.result.json);
        }
    }
}
