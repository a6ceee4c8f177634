/*
 * Read-only summary of a post built from one JSON object. Missing ids and comment count become 0
 * and missing title and club name become null, while a missing text becomes an empty string
 * because optString is called without a default. "ct_t" arrives in seconds and is stored as
 * milliseconds, so 60 becomes 60000.
 */
package cn.cydevex.reader.model.club.comment;

import org.json.JSONObject;

public class PostBrief 
{
	private long postId;
    private long clubId;
    private String title;
    private String clubName;
    private String text;
    private long createTime;
    private int commentCount;
    
    public long getPostId() 
    {
        return postId;
    }

    
    public long getClubId() 
    {
        return clubId;
    }

	public String getTitle() 
    {
        return title;
    }

    public String getClubName() 
    {
        return clubName;
    }
    
    public int getCommentCount()
    {
    	return commentCount;
    }
    
    public String getText()
    {
    	return this.text;
    }
    
    public long getCreateTime()
    {
    	return this.createTime;
    }
    
    public PostBrief(JSONObject post)
    {
    	this.clubId = post.optLong("cid", 0);
    	this.clubName = post.optString("cn", null);
    	this.postId = post.optLong("pid", 0);
    	
    	this.title = post.optString("title", null);
    	this.commentCount = post.optInt("cmt_num", 0);
    	
    	this.text = post.optString("text");
    	this.createTime = post.optLong("ct_t", 0) * 1000;
    }
}
