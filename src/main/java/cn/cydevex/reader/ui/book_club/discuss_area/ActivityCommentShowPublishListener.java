package cn.cydevex.reader.ui.book_club.discuss_area;

import cn.cydevex.reader.ui.widget.OnConfirmListener;
import cn.cydevex.ui.widget.ProgressHud;

/**
 * Deletes the activity's comment, which is read when the user confirms rather than when this
 * listener is built.
 */
class ActivityCommentShowPublishListener implements OnConfirmListener {
    final ActivityCommentShow activity;

    ActivityCommentShowPublishListener(ActivityCommentShow activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(boolean ok) {
        if (!ok) {
            return;
        }

        ProgressHud.show(activity);
        activity.presenter.deleteComment(activity.presenter.getPostId(),
                activity.presenter.getClubId(), activity.comment, activity);
    }
}
