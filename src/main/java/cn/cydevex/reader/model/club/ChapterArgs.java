/*
 * Jump arguments for a chapter top item: the book and the chapter within it.
 */
package cn.cydevex.reader.model.club;

public class ChapterArgs extends TopItemArgs
{
	/**
	 * 章节对应的书籍ID
	 */
	public int bookId;
	/**
	 * 	章节ID
	 */
	public int chapterId;
}
