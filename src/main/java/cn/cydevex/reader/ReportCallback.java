/*
 * Completion handler for the recommend-list report task. It hides the progress HUD in either case,
 * then toasts success or the task result's error message.
 */
package cn.cydevex.reader;

import android.widget.Toast;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;

class ReportCallback implements TaskCallback {

    final ActivityCollectRecommendlist activity;

    ReportCallback(ActivityCollectRecommendlist activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        ProgressHud.hide(activity);
        if (task.result.success) {
            ToastUtil.show(activity, "举报成功！", Toast.LENGTH_SHORT);
        } else {
            ToastUtil.show(activity, task.result.getErrorMessage(), Toast.LENGTH_SHORT);
        }
    }
}
