/*
 * Handles the two-choice dialog on the collected recommend list. Choice 0 removes the favorite at
 * selectedPosition, and any other choice files a report and hides the progress HUD. Every choice
 * closes the dialog.
 */
package cn.cydevex.reader;

import android.content.DialogInterface;

import cn.cydevex.ui.widget.ProgressHud;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final ActivityCollectRecommendlist activity;

    ConfirmDialogClickListener(ActivityCollectRecommendlist activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.recommendModel.getFavorRepository().removeFavor(activity.selectedPosition);
        } else {
            activity.reportRecommend();
            ProgressHud.hide(activity);
        }
        dialog.dismiss();
    }
}
