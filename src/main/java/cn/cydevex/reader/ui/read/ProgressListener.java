/*
 * Callback that receives the id of a clicked menu entry.
 */
package cn.cydevex.reader.ui.read;

public interface ProgressListener {
	public void onMenuClick(int nMenuId);
}
