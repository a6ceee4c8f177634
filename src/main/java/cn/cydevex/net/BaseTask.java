/*
 * Abstract AsyncTask base for one HTTP request. A subclass's runRequest fills result on the
 * background thread. onPostExecute then runs on the UI thread: it checks and logs that result and
 * notifies the owning TaskQueue, the task's own callback and the static global callback, in that
 * order. NetClient stores each in-flight HttpUriRequest in request, so cancelTask can abort the
 * blocking call. Cancelling also drops a pending task from its queue, while onCancelled frees the
 * running slot. start uses the thread-pool executor where the platform offers it, so several tasks
 * can run at once.
 */
package cn.cydevex.net;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.LinkedHashMap;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

import cn.cydevex.util.Logger;

public abstract class BaseTask extends AsyncTask
{
    protected NetClient client;
    protected String url;
    protected JSONObject params;
	protected LinkedHashMap headers;
    protected TaskCallback callback;

    public HttpUriRequest request;
    private TaskQueue queue;
    /**
     * Assigned by runRequest; onPostExecute dereferences it, so every subclass must set it before
     * returning.
     */
    public Result result;

    /**
     * Shared by all tasks and notified after the task's own callback, so one listener can observe
     * every request.
     */
    private static TaskCallback globalCallback;
	
	public BaseTask( String url, NetClient client, JSONObject params, TaskCallback callback)
	{
        this.url = url;
		this.client = client;
		this.params = params;
		this.callback = callback;
	}

    public BaseTask(String url, NetClient client, TaskCallback callback) {
        this.url = url;
        this.client = client;
        this.callback = callback;
    }

    public static void setGlobalCallback( TaskCallback globalCallback) {
        BaseTask.globalCallback = globalCallback;
    }

    public String getUrl() {
        return url;
    }

    public void setQueue( TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    protected Object doInBackground( Object... args) {
        return runWithArgs(args);
    }

    protected Void runWithArgs(Object... args)
    {
        runRequest();
        return null;
    }

    protected abstract void runRequest();

    @Override
    protected void onPostExecute( Object o)
    {
        // Cleared so that a cancelTask after completion does not abort a request that has already
        // finished.
        request = null;
        // Decides success from the 2xx status and the sd_errno field before anything is logged or
        // notified.
        result.checkSuccess();
        if( result.success)
        {
            Logger.info("url: " + this.url);
        }
        else
        {
            Logger.error("url: " + this.url + ", status: " + this.result.statusCode + ", errorCode: " + this.result.errorCode);
        }

        // The queue is told first, so the next pending task is already started when the callbacks
        // run.
        if( queue != null) {
            queue.onTaskFinished(this);
        }
        if( callback != null) {
            callback.onTaskFinished( this);
        }
        if( globalCallback != null) {
            globalCallback.onTaskFinished(this);
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task never reaches onPostExecute, so its running slot is freed here.
        if( queue != null) {
            queue.onTaskFinished(this);
        }
    }

    @SuppressLint("NewApi")
    public void start() {
        // From Honeycomb on, plain execute runs tasks one at a time, so the thread-pool executor
        // is named explicitly there.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.execute();
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void cancelTask() {
        super.cancel( true);
        callback = null;

        if( queue != null) {
            // A task still waiting in the queue is removed here so it is never started.
            queue.cancel( this);
        }
        // Aborting the stored request makes the background thread's blocking HTTP call end early.
        // Any failure while aborting is only logged.
        if( request != null) {
            try {
                request.abort();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }
}
