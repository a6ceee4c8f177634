/*
 * Completion callback for a tag report. It hides the HUD, then toasts either a success message or
 * the task's error message. Unlike the other report callbacks, it leaves the activity open in both
 * cases.
 */
package cn.cydevex.reader;

import android.widget.Toast;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;

class TagReportCallback implements TaskCallback {
    final ActivityTagRecommendList list;
    TagReportCallback(ActivityTagRecommendList list) {
        this.list = list;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        ProgressHud.hide(list);
        if(task.result.success) {
            ToastUtil.show(list, "举报成功！", Toast.LENGTH_SHORT);
        } else {
            ToastUtil.show(list, task.result.getErrorMessage(), Toast.LENGTH_SHORT);
        }
    }
}
