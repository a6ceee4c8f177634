/*
 * Dialog click handler for ActivityMain that, for any button, calls load on the layout info of the
 * app-wide Reader instance.
 */
package cn.cydevex.reader;

import android.content.DialogInterface;

import cn.cydevex.reader.model.Reader;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ActivityMain activity;

    /**
     * Confirms dialog 13: downloads the chapters of every shelf book.
     */
    ExitConfirmListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Reader.getAppInstance().getLayoutInfo().load();
    }
}
