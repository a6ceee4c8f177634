/*
 * Shows the outcome of a post report as a long toast on the reporting activity: a fixed success
 * text, or the task's error message on failure.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.widget.Toast;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

// 举报回复监听事件
class ReportResponseListener implements TaskCallback {

	ReportResponseListener(ReportPostListener reportListener) {
		this.reportListener = reportListener;
	}

	/**
	 * Held only to reach the activity as the toast context.
	 */
	final ReportPostListener reportListener;

	@Override
	public void onTaskFinished(BaseTask task) {
		if (task.result.success) {
			Toast.makeText(reportListener.activity, "举报成功",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(reportListener.activity, task.result.getErrorMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
}
