package cn.cydevex.reader.ui.book_club.discuss_area;

import cn.cydevex.reader.model.club.comment.ReplyItem;
import cn.cydevex.reader.ui.widget.OnConfirmListener;
import cn.cydevex.ui.widget.ProgressHud;

/**
 * Deletes one reply under the activity's comment. The reply is captured here, but the parent
 * comment is read from the activity at confirm time.
 */
class ActivityCommentShowReplyListener implements OnConfirmListener {
    // data members
    final ActivityCommentShow activity;
    final ReplyItem comment;

    // constructor
    ActivityCommentShowReplyListener(ActivityCommentShow activity, ReplyItem comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onConfirm(boolean ok) {
        if (!ok) {
            return;
        }

        ProgressHud.show(activity);
        activity.presenter.deleteReply(activity.presenter.getPostId(),
                activity.presenter.getClubId(), activity.comment, comment, activity);
    }
}
