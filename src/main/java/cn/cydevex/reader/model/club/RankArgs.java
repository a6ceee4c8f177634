/*
 * Top item args holding the book id for a rank entry.
 */
package cn.cydevex.reader.model.club;

public class RankArgs extends TopItemArgs
{
	/**
	 * 排行榜对应的书籍ID
	 */
	public int bookId;
}
