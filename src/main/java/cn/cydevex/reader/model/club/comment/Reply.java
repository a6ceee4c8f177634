/*
 * A reply under a comment, either parsed from server JSON or built locally for the current user.
 * The target fields name the user being answered and are set only for replies to replies. The
 * parent CommentItem must be set with setParent before canDelete is called, because canDelete asks
 * the parent first.
 */
package cn.cydevex.reader.model.club.comment;

import cn.cydevex.reader.model.account.AccountManager;

import org.json.JSONObject;

/**
 * 评论下面的回复
 */
public class Reply implements ReplyItem
{
	private long replyId;
	private long userId, targetUserId, createTime;
	private String userName, targetUserName, text;
	/**
	 * Set by Comment.parse and the add-reply tasks, and null until then.
	 */
	private CommentItem parent;
	
	@Override
	public long getReplyId()
	{
		return replyId;
	}
	
	@Override
	public void setParent(CommentItem parent)
	{
		this.parent = parent;
	}
	
	@Override
	public long getUserId()
	{
		return userId;
	}
	
	@Override
	public String getUserName()
	{
		return userName;
	}
	
	@Override
	public String getTargetUserName()
	{
		return targetUserName;
	}
	
	@Override
	public String getText()
	{
		return text;
	}
	
	@Override
	public long getCreateTime()
	{
		return createTime;
	}
	
	@Override
	public boolean isPublished()
	{
		return true;
	}
	
    public static Reply parse(JSONObject json)
    {
		Reply reply = new Reply();
		reply.replyId = json.optLong("rid");
		reply.userId = json.optLong("uid");
		reply.createTime = json.optLong("ct_t") * 1000;
		reply.userName = json.optString("un");
		// "by_uid" marks a reply to another reply; without it, the target id stays 0 and the
		// target name stays null.
		if (json.has("by_uid"))
		{
			reply.targetUserId = json.optLong("by_uid");
			reply.targetUserName = json.optString("by_un");
		}
		reply.text = json.optString("text");
		
		return reply;
    }
    
    /**
     * 创建自己的回复
     */
    public static Reply create(long replyId, String text, long createTime)
    {
    	// The target fields stay unset, so the reply addresses the comment itself; the id and time
    	// come from the server response.
    	Reply reply = new Reply();
    	reply.replyId = replyId;
    	reply.userId = AccountManager.getInstance().getUserId();
    	reply.userName = AccountManager.getInstance().getNickname();
    	reply.text = text;
    	reply.createTime = createTime;
    	
    	return reply;
    }
    
    /**
     * 自己评论回复的回复
     */
    public static Reply createReply(long replyId, ReplyItem from, String text, long createTime)
    {
    	Reply reply = new Reply();
    	reply.replyId = replyId;
    	reply.userId = AccountManager.getInstance().getUserId();
    	reply.userName = AccountManager.getInstance().getNickname();
    	reply.targetUserId = from.getUserId();
    	reply.targetUserName = from.getUserName();
    	
    	reply.text = text;
    	reply.createTime = createTime;
    	
    	return reply;
    }

	@Override
	public boolean canDelete()
	{
		// Deletable by anyone allowed to delete the parent comment (its post's author or its own
		// author), or by the reply's own author.
		return this.parent.canDelete()
			|| this.userId == AccountManager.getInstance().getUserId();
	}
}
