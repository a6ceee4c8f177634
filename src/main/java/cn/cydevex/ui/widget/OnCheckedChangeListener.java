package cn.cydevex.ui.widget;

/**
 * 操作
 *
 */
public interface OnCheckedChangeListener {

    /**
     * Called when the checked state of a Checkable has changed.
     * 
     * @param checkableView
     *            The  view whose state has changed.
     * @param isChecked
     *            The new checked state of checkableView.
     */
    public void onCheckedChanged(ImageViewWithCheck checkableView, boolean isChecked);
}
