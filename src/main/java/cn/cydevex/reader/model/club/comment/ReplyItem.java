/*
 * Contract for replies under a comment: identity, author, target name, text, time, parent link and
 * delete check.
 */
package cn.cydevex.reader.model.club.comment;

/**
 * 评论的回复条目
 */
public interface ReplyItem 
{
	long getReplyId();
	void setParent(CommentItem parent);
	boolean canDelete();
	long getUserId();
	String getUserName();
	String getTargetUserName();
	String getText();
	long getCreateTime();
	/**
	 * 该条回复是否已经发布
	 */
	boolean isPublished();
}
