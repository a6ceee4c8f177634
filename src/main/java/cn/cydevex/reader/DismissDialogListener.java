/*
 * Closes its CustomAlertDialog when clicked and leaves the search screen's state untouched, so it
 * serves as the dialog's cancel action.
 */
package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

/**
 * 关闭对话框监听器
 */
class DismissDialogListener implements android.view.View.OnClickListener {
    final CustomAlertDialog dialog;
    final ActivityBookSearcher searcher;

    DismissDialogListener(ActivityBookSearcher searcher, CustomAlertDialog dialog) {
        this.searcher = searcher;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
