/*
 * Callback carrying a single refresh notification with no arguments.
 */
package cn.cydevex.reader.ui.read;

public interface RefreshListener {

	void onRefresh();
}
