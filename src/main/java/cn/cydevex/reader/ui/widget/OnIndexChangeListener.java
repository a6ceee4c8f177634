package cn.cydevex.reader.ui.widget;

/**
 * Callback that receives an int index when that index changes.
 */
public interface OnIndexChangeListener {

    public abstract void onIndexChanged(int i);
}
