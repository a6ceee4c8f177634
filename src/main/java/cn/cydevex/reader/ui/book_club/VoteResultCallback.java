/*
 * Handles the result of submitting a vote. On success it asks the club info cache to refresh the
 * activity's club and tells the activity through onVoteSubmitted.
 */
package cn.cydevex.reader.ui.book_club;

import android.widget.Toast;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.club.ClubInfoCache;

class VoteResultCallback implements TaskCallback {
    final ActivityVoteChapter activity;

    VoteResultCallback(ActivityVoteChapter a) {
        activity = a;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.result.success) {
            ClubInfoCache.getInstance().getClubInfo(activity.bookClubId).requestRefresh();
            activity.onVoteSubmitted();
        }
        else {
            // Clearing hasVoted on failure lets the user submit the vote again.
            activity.hasVoted = false;
            Toast.makeText(activity, task.result.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
