/*
 * Exit-dialog button handler that closes the dialog and finishes the reading activity, without the
 * setSort step the confirm handler takes.
 */
package cn.cydevex.reader.ui.read;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class ExitCancelClickListener implements View.OnClickListener {
    final ActivityRead activity;
    final CustomAlertDialog dialog;

    ExitCancelClickListener(ActivityRead activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
