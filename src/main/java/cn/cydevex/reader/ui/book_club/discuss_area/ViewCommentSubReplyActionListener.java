/*
 * Reply-level events a reply list reports to the comment row containing it.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import cn.cydevex.reader.model.club.comment.ReplyItem;

public interface ViewCommentSubReplyActionListener {
    void onSubReplyClick(ReplyItem subReply);
    void onSubReplyReplyClick(ReplyItem subReply);
    void onMoreRepliesClick();
}
