package cn.cydevex.reader.ui.read;

/**
 * Index where a line begins; the next entry's start ends it.
 */
public class TextLine {
	public int start;

	// whether previous exceeds the maximum width
	public boolean wrapped;

	public TextLine(int start, boolean wrapped) {
		this.start = start;
		this.wrapped = wrapped;
	}
}
