/*
 * Enumerates three comment actions: publish, reply to a comment, reply to a reply.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

public enum DiscussCommentAction {
    KPublishComment,
    KReplyComment,
    KReplyReply
}
