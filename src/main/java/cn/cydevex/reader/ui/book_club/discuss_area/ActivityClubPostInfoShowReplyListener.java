package cn.cydevex.reader.ui.book_club.discuss_area;

import cn.cydevex.reader.model.club.comment.CommentItem;
import cn.cydevex.reader.model.club.comment.ReplyItem;
import cn.cydevex.reader.ui.widget.OnConfirmListener;
import cn.cydevex.ui.widget.ProgressHud;

/**
 * Confirm callback for deleting a reply. Both the parent comment and the reply being deleted are
 * fixed when this listener is built.
 */
class ActivityClubPostInfoShowReplyListener implements OnConfirmListener {
    // data members
    final ActivityClubPostInfoShow activity;
    final CommentItem comment;
    final ReplyItem subReply;

    // constructor
    ActivityClubPostInfoShowReplyListener(ActivityClubPostInfoShow activity, CommentItem comment, ReplyItem subReply) {
        this.activity = activity;
        this.comment = comment;
        this.subReply = subReply;
    }

    @Override
    public void onConfirm(boolean ok) {
        if (!ok) {
            return;
        }

        // The club and post ids are read from the model at confirm time, not captured with the
        // comment.
        ProgressHud.show(activity);
        activity.postModel.deleteReply(activity.postModel.getPostId(), activity.postModel.getClubId(), comment, subReply, activity);
    }
}
