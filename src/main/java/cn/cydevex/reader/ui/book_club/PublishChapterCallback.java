/*
 * Finishes the publish-chapter request. The HUD is always hidden first. On success it refreshes
 * the club list and the cached info for the activity's club, shows a success toast and closes the
 * activity. On failure it shows the error and leaves the activity open for another try.
 */
package cn.cydevex.reader.ui.book_club;

import android.widget.Toast;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.club.ClubInfoCache;
import cn.cydevex.reader.model.club.ClubListBase;
import cn.cydevex.ui.widget.ProgressHud;

class PublishChapterCallback implements TaskCallback {
    final ActivityPublishNewChapter activity;

    PublishChapterCallback(ActivityPublishNewChapter a) {
        activity = a;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        ProgressHud.hide(activity);
        if (task.result.success) {
            ClubListBase.getInstance().refresh();
            ClubInfoCache.getInstance().getClubInfo(activity.bookClubId).requestRefresh();
            Toast.makeText(activity, "恭喜您抢发成功！", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
        else {
            Toast.makeText(activity, task.result.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
