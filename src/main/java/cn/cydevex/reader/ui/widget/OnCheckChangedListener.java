/*
 * Callback that receives a check view and its new checked state.
 */
package cn.cydevex.reader.ui.widget;

public interface OnCheckChangedListener {
    void onCheckChanged(TextViewWithCheck view, boolean checked);
}
