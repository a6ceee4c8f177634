/*
 * Click listener that closes its alert dialog and then finishes the create-recommend activity, so
 * one button both clears the dialog and leaves the screen.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class DismissFinishListener implements View.OnClickListener {
    final CustomAlertDialog dialog;
    final ActivityCreateRecommend activity;

    DismissFinishListener(ActivityCreateRecommend activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before finish keeps the dialog from staying attached to a window that is
        // being torn down.
        dialog.dismiss();
        activity.finish();
    }
}
