/*
 * One top entry: its type, display text and optional jump args.
 */
package cn.cydevex.reader.model.club;

public class TopItem 
{
	public TopItemType type;
	/**
	 * 显示文本
	 */
	public String text;
	/**
	 * 跳转的参数
	 */
	public TopItemArgs args;
}
