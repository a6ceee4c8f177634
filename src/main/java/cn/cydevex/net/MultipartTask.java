/*
 * Uploads a collection of FileParts together with params as one multipart POST via
 * NetClient.postMultipartAuto, which handles the session token and a fresh login.
 */
package cn.cydevex.net;

import java.util.Collection;

import org.json.JSONObject;

public class MultipartTask extends BaseTask
{
	private final Collection<FilePart> files;
	private boolean resumable;

	public MultipartTask( String url, NetClient client, Collection<FilePart> files, JSONObject params, TaskCallback callback)
	{
		super( url, client, params, callback);
		this.files = files;
	}

	@Override
	protected void runRequest()
	{
		this.result = this.client.postMultipartAuto( this, this.url, this.resumable, this.files, this.params);
	}
}
