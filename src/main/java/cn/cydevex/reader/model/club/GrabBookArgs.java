/*
 * Feed item args holding the book id for a grab-book entry.
 */
package cn.cydevex.reader.model.club;

public class GrabBookArgs extends FeedItemArgs
{
	/**
	 * 开抢书的ID
	 */
	public int bookId;
}
