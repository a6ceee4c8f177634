/*
 * Contract for a click on a custom alert's left button, given the clicked view.
 */
package cn.cydevex.reader;

import android.view.View;

public interface AlertLeftClickListener {
    public void onAlertLeftClick(View v);
}
