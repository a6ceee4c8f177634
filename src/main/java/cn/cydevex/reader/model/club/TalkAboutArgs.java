/*
 * Feed item args holding the book id for a talk-about entry.
 */
package cn.cydevex.reader.model.club;

public class TalkAboutArgs extends FeedItemArgs
{
	/**
	 * 书籍的ID
	 */
	public int bookId;
}
