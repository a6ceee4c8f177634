/*
 * Callback told the index of the page that was selected.
 */
package cn.cydevex.reader.ui.read;

public interface PageSelectListener {

	void onPageSelected(int index);
}
