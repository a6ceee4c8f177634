/*
 * Receives the view id of the clicked read-menu item.
 */
package cn.cydevex.reader.ui.read;

public interface MenuClickListener{
	void onMenuClick(int resId);
}
