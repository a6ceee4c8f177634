/*
 * Completes a report request: it hides the progress HUD, then shows a "举报成功！" toast when the task
 * result reports success, or the result's error message otherwise.
 */
package cn.cydevex.reader.ui.recommend;

import android.widget.Toast;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;

class ReportRecommendCallback implements TaskCallback {
    final ActivityRecommendInfo activity;


    ReportRecommendCallback(ActivityRecommendInfo activity) {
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
