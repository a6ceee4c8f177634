/*
 * Callback for the right button of EditAlertView; it receives the alert view itself.
 */
package cn.cydevex.reader;

import android.view.View;

public interface EditRightClickListener {
    public void onEditRightClick(View v);
}
