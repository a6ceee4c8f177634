package cn.cydevex.reader.ui.read;

public interface ScrollListener {

	/**
	 * 页内偏移量变化
	 * @param offset 新偏移量
	 */
	void onOffsetChanged(int offset);
}
