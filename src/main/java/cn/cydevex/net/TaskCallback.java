/*
 * Called from BaseTask.onPostExecute on the UI thread when a task completes, whether it succeeded
 * or failed.
 */
package cn.cydevex.net;

public interface TaskCallback
{
	void onTaskFinished( BaseTask task);
}
