/*
 * Receives the background slot index, 0 to 7, chosen in ViewReadBackgroundSet.
 */
package cn.cydevex.reader.ui.read;

/**
 * background index
 *
 */
public interface BackgroundIndexListener {
    void onBackgroundIndexChanged(int index);
}
