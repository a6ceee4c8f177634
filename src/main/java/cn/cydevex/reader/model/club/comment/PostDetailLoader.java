/*
 * Builds and starts the request for one post's detail, with PostDetailHandler receiving the
 * result. The body holds the post's two ids plus the common headers, and caching is enabled only
 * when no account is logged in. load() returns as soon as the task has started.
 */
package cn.cydevex.reader.model.club.comment;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

class PostDetailLoader 
{
	final PostDetail owner;
	/**
	 * May be null; PostDetailHandler checks for null before calling it.
	 */
	PostDetailCallback callback;
	
	public PostDetailLoader(PostDetail owner, PostDetailCallback callback)
	{
		this.owner = owner;
		this.callback = callback;
	}
	
	public void load()
	{
		JSONObject requestBody = new JSONObject();
		try
		{
			requestBody.put("cid", owner.postId);
			requestBody.put("pid", owner.clubId);
		}
		catch (JSONException e)
		{
			
		}
		
		ServerUrls.addCommonHeaders(requestBody);
		
        String url = ServerUrls.buildClubUrl("get_post_detail.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        //如果用户已经登录，禁用缓存
        boolean enableCache = !AccountManager.getInstance().isLoggedIn();
        JsonTask task = new JsonTask(url, 
	        		client, 
	        		enableCache, 
	        		requestBody,
	        		new PostDetailHandler(this));
		task.start();
	}
}
