package cn.cydevex.reader.ui.book_club.discuss_area;

import cn.cydevex.reader.ui.widget.OnConfirmListener;
import cn.cydevex.ui.widget.ProgressHud;

/**
 * Confirm-dialog callback that deletes the activity's current post. The
 * activity itself receives the result.
 */
class ActivityClubPostInfoShowPublishListener implements OnConfirmListener {
    // data members
    final ActivityClubPostInfoShow activity;

    // constructor
    ActivityClubPostInfoShowPublishListener(ActivityClubPostInfoShow activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(boolean ok) {
        if (!ok) {
            return;
        }

        // The progress indicator goes up only after the user confirms. A declined dialog sends no
        // request.
        ProgressHud.show(activity);
        activity.postModel.deletePost(activity.postModel.getPostId(), activity.postModel.getClubId(), activity);
    }
}
