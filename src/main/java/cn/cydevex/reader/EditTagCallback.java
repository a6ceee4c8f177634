/*
 * Runs when the tag-loading task ends. It hides the progress HUD whatever the outcome, and only on
 * success parses task.result.json through the activity and shows recommendTags in
 * recommendTagList.
 */
package cn.cydevex.reader;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.ui.widget.ProgressHud;

class EditTagCallback implements TaskCallback {
    final ActivityEditTag activity;

    EditTagCallback(ActivityEditTag activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        ProgressHud.hide(activity);
        if (task.result.success) {
            activity.parseTags(task.result.json);
            activity.recommendTagList.setTags(activity.recommendTags, false, null);
        }
    }
}
