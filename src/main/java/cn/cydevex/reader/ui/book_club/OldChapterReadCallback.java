/*
 * Handles the finished request for an old chapter. On success the JSON goes to the activity's
 * parseDetail; on failure the error message is shown as a toast.
 */
package cn.cydevex.reader.ui.book_club;

import android.widget.Toast;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.ui.widget.ProgressHud;

class OldChapterReadCallback implements TaskCallback {
    final ActivityOldChapterRead activity;

    OldChapterReadCallback(ActivityOldChapterRead a) {
        activity = a;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // Acts only while the progress HUD is still up, so a result that arrives after the HUD is
        // gone is dropped.
        if (ProgressHud.isShowing(activity)) {
            ProgressHud.hide(activity);
            if (task.result.success) {
                activity.parseDetail(task.result.json);
            }
            else {
                Toast.makeText(activity, task.result.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
