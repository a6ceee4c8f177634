/*
 * Exit-dialog button handler that passes the current book id to the app layout info's setSort,
 * then dismisses the dialog and finishes the reading activity.
 */
package cn.cydevex.reader.ui.read;

import android.view.View;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class ExitConfirmClickListener implements View.OnClickListener {
    final ActivityRead activity;
    final CustomAlertDialog dialog;

    ExitConfirmClickListener(ActivityRead activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Runs before finish, so the book id is read while the activity is still running.
        Reader.getAppInstance().getLayoutInfo().setSort(activity.bookId);
        dialog.dismiss();
        activity.finish();
    }
}
