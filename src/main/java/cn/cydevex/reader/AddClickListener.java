/*
 * Single-method callback that receives the clicked View when an add action fires.
 */
package cn.cydevex.reader;

import android.view.View;

public interface AddClickListener {
    public void onAddClick(View view);
}
