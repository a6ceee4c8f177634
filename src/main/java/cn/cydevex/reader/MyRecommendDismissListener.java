/*
 * Button handler on a CustomAlertDialog of the own-recommend screen that only closes the dialog
 * and changes no list state.
 */
package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class MyRecommendDismissListener implements View.OnClickListener {
    final ActivityMyRecommendlist activity;
    final CustomAlertDialog dialog;

    MyRecommendDismissListener(ActivityMyRecommendlist activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
