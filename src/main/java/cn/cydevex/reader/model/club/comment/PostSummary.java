/*
 * Summary of a post built from server JSON, with two constructors. One takes the club id as a
 * parameter. The other reads the club id and name from the JSON and takes the author name from the
 * logged-in account. Both read the post id, title, text, picture ids, times and comment count the
 * same way and convert second timestamps to milliseconds. Missing strings become null and missing
 * numbers become 0.
 */
package cn.cydevex.reader.model.club.comment;

import cn.cydevex.reader.model.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostSummary 
{
	private long postId;
    private long clubId;
    private String title;
    private String text;
    private String userName;
    private long createTime;
    private long updateTime;
    private int commentCount;
    private String clubName;
    /**
     * Picture ids boxed as Long, in the order of the "pics" array.
     */
    private List pictureIds = new ArrayList();
    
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

    public String getText() 
    {
        return text;
    }

    public String getUserName() 
    {
        return userName;
    }

    public long getCreateTime() 
    {
        return createTime;
    }
    
    public int getCommentCount()
    {
    	return commentCount;
    }

    public long getUpdateTime() 
    {
        return updateTime;
    }

    public String getClubName() 
    {
        return clubName;
    }
    
    /**
     * clubName is not set by this constructor and stays null.
     */
    public PostSummary(long clubId, JSONObject post)
    {
    	this.clubId = clubId;
    	this.postId = post.optLong("pid", 0);
    	this.userName = post.optString("un", null);
    	
    	this.title = post.optString("title", null);
    	this.text = post.optString("text", null);
    	
    	// getLong throws on a non-numeric entry, which ends the loop but keeps the ids added
    	// before it.
    	if (post.has("pics"))
    	{
    		JSONArray picIds = post.optJSONArray("pics");
    		try
    		{
	    		for (int i = 0; i < picIds.length(); ++i)
	    		{
	    			this.pictureIds.add(picIds.getLong(i));
	    		}
    		}
    		catch (JSONException e)
    		{
    			
    		}
    	}
    	
    	this.createTime = post.optLong("ct_t", 0) * 1000;
    	// Both timestamps arrive in seconds; 120 becomes 120000 ms.
    	this.updateTime = post.optLong("up_t", 0) * 1000;
    	this.commentCount = post.optInt("cmt_num", 0);
    }
    
    /**
     * The author name comes from the account nickname, and any author fields in the JSON are
     * ignored.
     */
    public PostSummary(JSONObject post)
    {
    	this.userName = AccountManager.getInstance().getNickname();
    	this.clubId = post.optLong("cid", 0);
    	this.clubName = post.optString("cn", null);
    	this.postId = post.optLong("pid", 0);
    	
    	this.title = post.optString("title", null);
    	this.text = post.optString("text", null);
    	
    	if (post.has("pics"))
    	{
    		JSONArray picIds = post.optJSONArray("pics");
    		try
    		{
	    		for (int i = 0; i < picIds.length(); ++i)
	    		{
	    			this.pictureIds.add(picIds.getLong(i));
	    		}
    		}
    		catch (JSONException e)
    		{
    			
    		}
    	}
    	
    	this.createTime = post.optLong("ct_t", 0) * 1000;
    	this.updateTime = post.optLong("up_t", 0) * 1000;
    	this.commentCount = post.optInt("cmt_num", 0);
    }
}
