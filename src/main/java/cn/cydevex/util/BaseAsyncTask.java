package cn.cydevex.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**
 * AsyncTask for local background work (file scans, deletes). Subclasses implement
 * doInBackground; start() runs the task on the shared thread pool, like net.BaseTask.
 */
public abstract class BaseAsyncTask extends AsyncTask {

    @SuppressLint("NewApi")
    public void start() {
        // Before Honeycomb, execute already ran tasks in parallel; later versions need the thread
        // pool named, or tasks run one at a time behind each other.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.execute();
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
