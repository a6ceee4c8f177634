package cn.cydevex.reader;

import android.view.View;

/**
 * Receives the TwoButtonAlertView whose right button was pressed.
 */
public interface AlertRightClickListener2 {
    public void onAlertRightClick(View v);
}
