package cn.cydevex.reader.ui.read;

import java.util.Vector;

public class PageContent {
	// can be used instead of vector<char>
	char[] chars;

	// vector<TextLine>
	Vector lines;

	// set when the text exceeds the page height
	boolean overflow;

	public PageContent() {
		this.chars = new char[2048];
		this.lines = new Vector();
	}

	/**
	 * Chars between the first and last line entries, or 0 with fewer than two entries.
	 */
	public int getTextLength() {
		if (this.lines.size() < 2)
			return 0;

		TextLine front = (TextLine) this.lines.firstElement();
		TextLine back = (TextLine) this.lines.lastElement();

		return back.start - front.start;
	}
}
