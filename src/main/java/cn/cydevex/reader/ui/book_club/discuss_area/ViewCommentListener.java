/*
 * Callbacks from a comment row to its host, each carrying the comment, plus the reply for reply
 * events; ClubCommentItemView invokes them only when a listener is set.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import cn.cydevex.reader.model.club.comment.CommentItem;
import cn.cydevex.reader.model.club.comment.ReplyItem;

public interface ViewCommentListener {
    void onCommentClick(CommentItem comment);
    // 回复评论
    void onReplyClick(CommentItem comment);
    // 回复子评论
    void onSubReplyClick(CommentItem comment, ReplyItem subReply);
    // 回复子评论的回复
    void onSubReplyReplyClick(CommentItem comment, ReplyItem subReply);

    void onMoreRepliesClick(CommentItem comment);
}
