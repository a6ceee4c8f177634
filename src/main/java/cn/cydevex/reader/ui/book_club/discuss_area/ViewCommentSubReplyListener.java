/*
 * Taps on one reply row, each passing the bound ReplyItem.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import cn.cydevex.reader.model.club.comment.ReplyItem;

public interface ViewCommentSubReplyListener {
    void onSubReplyClick(ReplyItem subReply);
    void onReplyClick(ReplyItem subReply);
}
