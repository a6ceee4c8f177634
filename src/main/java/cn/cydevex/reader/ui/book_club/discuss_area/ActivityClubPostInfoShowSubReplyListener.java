package cn.cydevex.reader.ui.book_club.discuss_area;

import cn.cydevex.reader.model.club.comment.CommentItem;
import cn.cydevex.reader.ui.widget.OnConfirmListener;
import cn.cydevex.ui.widget.ProgressHud;

/**
 * Confirm callback for deleting a comment. The target comment is captured at
 * construction, so later list changes don't retarget it.
 */
class ActivityClubPostInfoShowSubReplyListener implements OnConfirmListener {
    // data members
    final ActivityClubPostInfoShow activity;
    final CommentItem comment;

    // constructor
    ActivityClubPostInfoShowSubReplyListener(ActivityClubPostInfoShow activity, CommentItem comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onConfirm(boolean ok) {
        if (!ok) {
            return;
        }

        ProgressHud.show(activity);
        activity.postModel.deleteComment(activity.postModel.getPostId(),
                activity.postModel.getClubId(), comment, activity);
    }
}
