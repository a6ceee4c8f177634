package cn.cydevex.reader.ui.widget;

import android.view.View;

/**
 * Callback that receives the selected item's view together with an int.
 */
public interface OnItemSelectedListener {

    public abstract void onItemSelected(View view, int i);
}
