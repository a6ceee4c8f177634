/*
 * A post's header data plus, through CommentManager, its comment page. loadDetail starts a
 * PostDetailLoader, and when the request succeeds PostDetailHandler calls parseDetail. parseDetail
 * fills the author, title, text and time, then hands the same JSON to parseCommentPage to fill the
 * inherited comments. isOwnPost compares the author with the logged-in user, and Comment.canDelete
 * relies on it.
 */
package cn.cydevex.reader.model.club.comment;

import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.AvatarHolder;
import cn.cydevex.reader.model.account.AvatarHolderCache;

import java.util.List;

import org.json.JSONObject;

/**
 * 包含帖子的基本信息和评论列表
 */
public class PostDetail extends CommentManager
{
	/**
	 * Package-visible so that PostDetailLoader can put them in the request body.
	 */
	long postId, clubId;
    private long userId, createTime;
    private String userName, title, text;
    /**
     * 头像ID
     */
    private int avatarId = -1;
    /**
     * 头像信息
     */
    private AvatarHolder avatarInfo;
    
    public PostDetail(long clubId, long postId)
    {
    	this.clubId = clubId;
    	this.postId = postId;
    }
    
    public long getPostId() 
    {
    	return postId;
    }
    
    public long getClubId()
    {
    	return clubId;
    }

    public void loadDetail(PostDetailCallback callback)
    {
    	PostDetailLoader loader = new PostDetailLoader(this, callback);
    	loader.load();
    }
    
    void parseDetail(JSONObject json)
    {
    	// optInt defaults to 0 here, and getAvatar looks up any id of 0 or more, so a missing key
    	// still leads to a lookup for id 0.
    	this.avatarId = json.optInt("avatar");
    	this.title = json.optString("title");
    	this.text = json.optString("text");
    	this.userName = json.optString("un");
    	this.userId = json.optLong("uid");
    	this.createTime = json.optLong("ct_t") * 1000;
    	parseCommentPage(this, json);
    }

    public AvatarHolder getAvatar() 
    {
        // Looked up once and cached; a negative avatarId leaves it null.
        if (avatarInfo == null && avatarId >= 0)
        {
        	avatarInfo = AvatarHolderCache.forUser(avatarId);
        }
        return avatarInfo;
    }

	public String getTitle() 
    {
        return title;
    }

    public String getText() 
    {
        return text;
    }

    public String getUserName() 
    {
        return userName;
    }

    public long getUserId() 
    {
        return userId;
    }

    public long getCreateTime() 
    {
        return createTime;
    }
    
    @Override
    public List getComments()
    {
    	return comments;
    }
    
    /**
     * Returns the inherited total counter from CommentManager.
     */
    public int getPosition()
    {
    	return total;
    }
    
    public boolean isOwnPost()
    {
    	return userId == AccountManager.getInstance().getUserId();
    }
    
    public void setText(String text)
    {
    	this.text = text;
    }
}
