/*
 * One board entry: its type, title, text and type-specific args.
 */
package cn.cydevex.reader.model.club;

public class FeedItem 
{
	public FeedItemType type;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 描述文本
	 */
	public String text;
	/**
	 * 跳转参数
	 */
	public FeedItemArgs args;
}
