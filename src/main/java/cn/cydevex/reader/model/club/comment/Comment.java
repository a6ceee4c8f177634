/*
 * One comment on a post, together with the replies loaded under it. parse builds it from server
 * JSON, including a first batch of replies, and create builds the current user's own new comment
 * from account data. replyCount is the server's total, while hiddenReplyCount is how many of those
 * are not in the replies list. incrementReplyCount and decrementReplyCount adjust both counts.
 * canDelete needs the owning PostDetail to be set through setPost.
 */
package cn.cydevex.reader.model.club.comment;

import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.AvatarHolder;
import cn.cydevex.reader.model.account.AvatarHolderCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class Comment implements CommentItem
{
	private long commentId;
    /**
     * 头像ID
     */
    private int avatarId = -1;
    /**
     * 头像对象
     */
    private AvatarHolder avatarInfo;
    private String userName;
    private long userId;
    private long createTime;
    private String text;
    private int replyCount;
    private int hiddenReplyCount;
    
    private PostDetail post;
    
    @Override
    public long getCommentId()
    {
    	return this.commentId;
    }

    @Override
    public AvatarHolder getAvatar()
    {
        // Resolved lazily from avatarId on the first call and then cached; comments built by
        // create already hold the account's avatar, so they skip the lookup.
        if (avatarInfo == null)
        {
        	avatarInfo = AvatarHolderCache.forUser(avatarId);
        }
        return avatarInfo;
    }

    @Override
    public String getUserName()
    {
        return userName;
    }

    @Override
    public long getUserId()
    {
        return userId;
    }
	    
	@Override
	public long getCreateTime() 
	{
	    return createTime;
	}
	
	@Override
	public String getText()
	{
		return text;
	}
    
    /**
     * A raw list of ReplyItem objects, replaced by parse when the JSON has "replys" and by
     * setReplies.
     */
    private List replies = new ArrayList();

	/**
	 * 创建自己先加入的评论，此时回复为空，回复数为零
	 */
	public static Comment create(long commentId, String text, long createTime)
	{
		Comment c = new Comment();
		c.commentId =  commentId;
		c.userId = AccountManager.getInstance().getUserId();
		c.avatarInfo = AccountManager.getInstance().getAvatar();
		c.userName = AccountManager.getInstance().getNickname();
		
		c.text = text;
		c.createTime = createTime;
		c.replyCount = 0;
		c.hiddenReplyCount = 0;
		return c;
	}
	
	/**
	 * fillFromJson runs first on a fresh object, whose null userName lets it copy the user fields.
	 */
	public static CommentItem parse(JSONObject json)
    {
        Comment comment = new Comment();
        comment.fillFromJson(json);
        comment.commentId = json.optLong("cmt_id");
        
        // Either key opens this branch, but the count itself is read only from "reply_num",
        // defaulting to 0.
        if (json.has("reply_num") || json.has("total"))
        {
        	comment.replyCount = json.optInt("reply_num", 0);
        }
        else
        {
        	comment.replyCount = 0;
        }
        
        // Without "replys", the list stays empty and hiddenReplyCount stays 0.
        if (json.has("replys"))
        {
	        JSONArray replyInfoList = json.optJSONArray("replys");
	
	        comment.replies = new ArrayList();
			// getJSONObject throws on a non-object entry, which ends the loop but keeps the
			// replies parsed before it.
			try 
			{
				for (int i = 0; i < replyInfoList.length(); ++i)
				{
					ReplyItem reply = Reply.parse(replyInfoList.getJSONObject(i));
					reply.setParent(comment);
					comment.replies.add(reply);
				}
			}
			catch (JSONException e) 
			{
			}
			// For example, a reply_num of 5 with 2 replies listed gives 3 hidden.
			comment.hiddenReplyCount = comment.replyCount - comment.replies.size();
        }
        
        return comment;
    }
	
	/**
	 * Past two replies, each new one counts as hidden: going from 2 to 3 raises the hidden count
	 * by 1, while going from 1 to 2 leaves it unchanged.
	 */
	@Override
	public void incrementReplyCount()
	{
		++this.replyCount;
		if (this.replyCount > 2)
		{
			++this.hiddenReplyCount;
		}
	}
	
	@Override
	public void addReply(ReplyItem reply)
	{
		this.replies.add(reply);
	}
	
	/**
	 * Mirrors incrementReplyCount: going from 3 to 2 lowers the hidden count by 1, while going
	 * from 2 to 1 leaves it unchanged.
	 */
	@Override
	public void decrementReplyCount()
	{
		--this.replyCount;
		if (this.replyCount >= 2)
		{
			--this.hiddenReplyCount;
		}
	}
	
	/**
	 * Fills the user, text and time only while userName is null, so a later call on a filled
	 * comment changes nothing. The time is converted from seconds to milliseconds.
	 */
	@Override
	public void fillFromJson(JSONObject json)
	{
		if (this.userName == null)
		{
			this.userId = json.optLong("uid");
			this.avatarId = json.optInt("avatar", -1);
			this.userName = json.optString("un");
			this.text = json.optString("text");
			this.createTime = json.optLong("ct_t") * 1000;
		}
	}
	
	@Override
	public void setPost(PostDetail post)
	{
		this.post = post;
	}
	
	@Override
	public List getReplies()
	{
		return this.replies;
	}
	
	@Override
	public void removeReply(ReplyItem reply)
	{
		this.replies.remove(reply);
	}
	
	@Override
	public void setReplies(List replies)
	{
		this.replies = replies;
	}
	
	/**
	 * 判断自己是否可以删除评论
	 */
	@Override
	public boolean canDelete()
	{
		// True for the post's author or the comment's author.
		return this.post.isOwnPost() 
			|| this.userId == AccountManager.getInstance().getUserId();
	}
	
	@Override
	public int getHiddenReplyCount()
	{
		return this.hiddenReplyCount;
	}
}
