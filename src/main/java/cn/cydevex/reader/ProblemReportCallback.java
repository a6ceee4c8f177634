/*
 * Completion callback for the problem report. It hides the HUD, then on success toasts a thanks,
 * sets RESULT_OK and finishes the activity. On failure it toasts the task's error message and
 * leaves the activity open.
 */
package cn.cydevex.reader;

import android.app.Activity;
import android.widget.Toast;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;

/**
 * 问题上报的回调函数
 */
class ProblemReportCallback implements TaskCallback {
    final ActivityReadErrorOtherProblem problemActivity;

    ProblemReportCallback(ActivityReadErrorOtherProblem problem) {
        problemActivity = problem;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        ProgressHud.hide(problemActivity);

        if(task.result.success) {
            ToastUtil.show(problemActivity, "提交成功，感谢您的反馈！", Toast.LENGTH_SHORT);
            // Set before finish, so the activity that started this one receives RESULT_OK.
            problemActivity.setResult(Activity.RESULT_OK);
            problemActivity.finish();
        } else {
            ToastUtil.show(problemActivity, task.result.getErrorMessage(), Toast.LENGTH_SHORT);
        }
    }
}
