/*
 * POST task with three modes chosen in runRequest. A non-null filePath goes straight to postRaw as
 * the body. isPost sends params as plain JSON. Otherwise params go through postWithToken, which
 * attaches the session token and may log in first.
 */
package cn.cydevex.net;

import org.json.JSONObject;

public class JsonTask extends BaseTask
{
	private boolean isPost;
	private String filePath;

    public JsonTask(String url, NetClient client, boolean isPost, JSONObject params, TaskCallback callback)
	{
		super( url, client, params, callback);
		this.isPost = isPost;
	}

	public JsonTask(String url, NetClient client, String filePath, TaskCallback callback)
	{
		super( url, client, null, callback);
		this.filePath = filePath;
	}

	@Override
	protected void runRequest()
	{
		// Only the second constructor sets filePath, and it leaves params null, so this branch
		// must come first.
		if( this.filePath != null)
		{
			this.result = this.client.postRaw( this, this.url, this.filePath);
		}
		else if( this.isPost)
		{
			this.result = this.client.postJson( this, this.url, this.params);
		}
		else
		{
			this.result = this.client.postWithToken( this, this.url, this.params);
		}
	}
}
