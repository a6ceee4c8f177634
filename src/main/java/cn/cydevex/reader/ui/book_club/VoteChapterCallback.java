/*
 * Finishes a vote-chapter request. It hides the HUD, then passes the JSON to parseDetail on
 * success or shows the error as a toast on failure.
 */
package cn.cydevex.reader.ui.book_club;

import android.widget.Toast;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.ui.widget.ProgressHud;

class VoteChapterCallback implements TaskCallback {
    final ActivityVoteChapter activity;

    VoteChapterCallback(ActivityVoteChapter a) {
        activity = a;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        ProgressHud.hide(activity);
        if (task.result.success) {
            activity.parseDetail(task.result.json);
        }
        else {
            Toast.makeText(activity, task.result.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        // Runs in both branches, so the counts are redrawn even when the request failed.
        activity.refreshCounts();
    }
}
