/*
 * Handler that brings up the soft keyboard for the search dialog's input whenever a message
 * arrives, whatever the message holds. The activity is held through a weak reference, so a queued
 * message does not keep a closed activity in memory. If the activity is gone or the dialog is not
 * showing, the message does nothing.
 */
package cn.cydevex.reader.ui.recommend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

class SearchHandler extends Handler {
    WeakReference activityRef;


    public SearchHandler(ActivitySelectBookFromSearch activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        ActivitySelectBookFromSearch activity = (ActivitySelectBookFromSearch) activityRef
                .get();
        if (activity != null) {
            if (activity.dialog != null && activity.dialog.isShowing()) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(activity.dialogInput, 0);
            }
        }
    }
}
