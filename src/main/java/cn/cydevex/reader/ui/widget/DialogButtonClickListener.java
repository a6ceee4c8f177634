/*
 * Click handler for a DialogBuilder button. It forwards the click to a DialogInterface listener
 * along with the builder's dialog and the button constant, then dismisses the dialog when asked
 * to.
 */
package cn.cydevex.reader.ui.widget;

import android.content.DialogInterface;
import android.view.View;

class DialogButtonClickListener implements View.OnClickListener{

    final DialogBuilder owner; //owner指向dialog builder实例
    final boolean dismissOnClick;
    final DialogInterface.OnClickListener listener;
    final int which;
    DialogButtonClickListener(DialogBuilder owner, DialogInterface.OnClickListener listener,
                              int which, boolean dismissOnClick) {
        this.owner = owner;
        this.listener = listener;
        this.which = which;
        this.dismissOnClick = dismissOnClick;
    }

    @Override
    public void onClick(View v) {
        // With a null listener the click can still dismiss the dialog.
        if (listener != null) {
            listener.onClick(owner.dialog, which);
        }
        // Checked after the listener runs, because the listener may already have dismissed the
        // dialog.
        if (this.dismissOnClick && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
    }
}
