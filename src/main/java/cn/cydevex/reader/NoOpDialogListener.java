/*
 * Dialog button handler for ActivityMain that does nothing beyond what the dialog itself does on a
 * click.
 */
package cn.cydevex.reader;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final ActivityMain activity;

    NoOpDialogListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Do nothing.
    }
}
