/*
 * Reacts to a finished submission task from ActivityApplyInclude: the progress overlay is hidden
 * first in both outcomes, then a success shows a fixed toast and closes the activity, while a
 * failure toasts the task's own error message and leaves the activity open.
 */
package cn.cydevex.reader;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;

class ApplyIncludeCallback implements TaskCallback {
    final ActivityApplyInclude activity;

    ApplyIncludeCallback(ActivityApplyInclude activityApplyInclude) {
        this.activity = activityApplyInclude;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        ProgressHud.hide(this.activity);
        if (task.result.success) {
            ToastUtil.show(this.activity, "提交成功，感谢您的反馈！", 0);
            this.activity.finish();
            return;
        }
        ToastUtil.show(this.activity, task.result.getErrorMessage(), 0);
    }
}
