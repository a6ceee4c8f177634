/*
 * Receives each new secondary color the picker dialog settles on.
 */
package cn.cydevex.reader.ui.widget.colorpicker;

public interface OnTcColorChangedListener {
    void onTcColorChanged(int newColor);
}
