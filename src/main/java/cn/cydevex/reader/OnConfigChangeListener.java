/*
 * Called after a freshly downloaded cloud config has been saved and parsed.
 */
package cn.cydevex.reader;

public interface OnConfigChangeListener {
	void onConfigChanged(boolean changed);
}
