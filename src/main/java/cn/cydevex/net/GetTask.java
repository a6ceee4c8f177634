/*
 * GET task that reads and parses the response body only when a callback exists; otherwise the
 * request is aborted once the status is known.
 */
package cn.cydevex.net;

public class GetTask extends BaseTask
{
	public GetTask( String url, NetClient client, TaskCallback callback)
	{
		super( url, client, callback);
	}

	@Override
	protected void runRequest()
	{
		result = this.client.getWithHeaders( this, this.url, this.headers, callback != null);
	}
}
