/*
 * Confirm button of the tag dialog: it asks the list activity to send its report, then dismisses
 * the dialog.
 */
package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class TagDialogConfirmListener implements View.OnClickListener {
    final ActivityTagRecommendList list;
    final CustomAlertDialog dialog;
    TagDialogConfirmListener(ActivityTagRecommendList list, CustomAlertDialog dialog) {
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Runs before dismiss, so the report starts while the dialog is still shown.
        list.reportRecommend();
        dialog.dismiss();
    }
}
