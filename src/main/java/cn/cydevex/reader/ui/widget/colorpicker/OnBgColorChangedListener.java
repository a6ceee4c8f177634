/*
 * Receives each new primary color the picker dialog settles on.
 */
package cn.cydevex.reader.ui.widget.colorpicker;

public interface OnBgColorChangedListener {
    void onBgColorChanged(int newColor);
}
