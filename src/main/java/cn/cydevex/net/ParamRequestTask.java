/*
 * Starts a session login. runRequest passes url, key, userId, sign and params2 to postWithSession
 * as the nonce URL, login URL, mid, secret and extra params. The resulting Result is the login
 * response.
 */
package cn.cydevex.net;

import org.json.JSONObject;

public class ParamRequestTask extends BaseTask
{
	private JSONObject params2;
	private String key;
	private long userId;
	private String sign;
	
	public ParamRequestTask( String url, String key, NetClient client, long userId, String sign, JSONObject params2, TaskCallback callback)
	{
        super( url, client, callback);
		this.key = key;
		this.userId = userId;
		this.sign = sign;
		this.params2 = params2;
	}

	@Override
	protected void runRequest()
	{
		this.result = this.client.postWithSession( this, this.url, this.key, this.userId, this.sign, this.params2);
	}
}
