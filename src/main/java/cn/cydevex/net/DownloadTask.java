/*
 * Downloads url to filePath on the background thread through NetClient.downloadFile. Setting a
 * progress listener creates a DownloadHandler bound to the calling thread's Looper. During the run
 * a ProgressForwarder posts byte counts to that handler, which calls the listener on that thread.
 * handler is cleared after the download, so the handler drops any progress messages still queued.
 */
package cn.cydevex.net;

import android.annotation.SuppressLint;
import android.os.Handler;

import org.json.JSONObject;

public class DownloadTask extends BaseTask
{
	public final String filePath;
	private boolean resumable;
	private boolean verifyServer;

    ProgressListener progressListener;
    Handler          handler;

    @SuppressLint("HandlerLeak")
    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;

        // The handler is created once and only when a listener is given; the calling thread needs
        // a Looper, such as the UI thread.
        if( progressListener != null && handler == null) {
            handler = new DownloadHandler(this);
        }
    }

	public DownloadTask( String url, NetClient client, String filePath, TaskCallback callback)
	{
		super( url, client, callback);
		this.filePath = filePath;
	}

	public DownloadTask( String url, NetClient client, String filePath, JSONObject params, boolean resumable, boolean verifyServer, TaskCallback callback)
	{
		super( url, client, params, callback);
		this.filePath = filePath;
		this.resumable = resumable;
		this.verifyServer = verifyServer;
	}

	@Override
	protected void runRequest()
	{
        // With no handler, no forwarder is passed and downloadFile reports no progress.
        ProgressForwarder fwd = null;
        if( handler != null) {
            fwd = new ProgressForwarder(this);
        }
        result = client.downloadFile(this, this.url, this.filePath, this.params, this.resumable, this.verifyServer, fwd);

        handler = null;
	}
}
