/*
 * Completion callback for an error report. The HUD is hidden first. A success then toasts a thanks
 * and finishes the activity, while a failure toasts the task's error message and leaves the
 * activity open. Unlike the problem report callback, it sets no result before finishing.
 */
package cn.cydevex.reader;

import android.widget.Toast;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;

class ReportErrorCallback implements TaskCallback {
    final ActivityReportError activity;
    ReportErrorCallback (ActivityReportError activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        ProgressHud.hide(activity);
        if(task.result.success) {
            ToastUtil.show(activity, "提交成功，感谢您的反馈！", Toast.LENGTH_SHORT);
            activity.finish();
        } else {
            ToastUtil.show(activity, task.result.getErrorMessage(), Toast.LENGTH_SHORT);
        }
    }
}
