/*
 * Cancel button of the tag dialog: it dismisses the dialog and does nothing else.
 */
package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class TagDialogCancelListener implements View.OnClickListener {
    final ActivityTagRecommendList list;
    final CustomAlertDialog dialog;
    TagDialogCancelListener(ActivityTagRecommendList list, CustomAlertDialog dialog) {
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
