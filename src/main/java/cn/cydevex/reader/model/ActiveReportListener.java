/*
 * Handles the result of the reader's active-report task. It always clears reader.reportTask. On
 * success it saves the user id from the response JSON and stores the current time under
 * lastReportActiveTime.
 */
package cn.cydevex.reader.model;

import android.content.SharedPreferences;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class ActiveReportListener implements TaskCallback {
    final Reader reader;

    ActiveReportListener(Reader reader) {
        this.reader = reader;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        reader.reportTask = null;
        if (task.result.success) {
            reader.saveUserId(task.result.json);
            SharedPreferences.Editor editor = reader.getPreferences().edit();
            editor.putLong("lastReportActiveTime", System.currentTimeMillis());
            editor.commit();
        }
    }
}
