/*
 * Ends a report request by hiding the progress HUD that reportBook showed, then toasting 举报成功！
 * when task.result.success is true, or the server's error message otherwise.
 */
package cn.cydevex.reader.ui.recommend;

import android.widget.Toast;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;

class ReportCallback implements TaskCallback {
	final RecommendListView owner;
	
	ReportCallback(RecommendListView v) {
		this.owner = v;
	}
	
	@Override
	public void onTaskFinished(BaseTask task) {
		ProgressHud.hide(((ActivityRecommend) owner.context));
		if (task.result.success) {
			ToastUtil.show(owner.context, "举报成功！", Toast.LENGTH_SHORT);
		} else {
			ToastUtil.show(owner.context, task.result.getErrorMessage(), Toast.LENGTH_SHORT);
		}
	}
}
