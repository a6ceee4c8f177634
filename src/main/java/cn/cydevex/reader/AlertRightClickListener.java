/*
 * Contract for a click on a custom alert's right button, given the clicked view.
 */
package cn.cydevex.reader;

import android.view.View;

public interface AlertRightClickListener {
    public void onAlertRightClick(View v);
}
