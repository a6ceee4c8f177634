/*
 * Callback for the left button of EditAlertView; it receives the alert view itself.
 */
package cn.cydevex.reader;

import android.view.View;

public interface EditLeftClickListener {
    public void onEditLeftClick(View v);
}
