/*
 * One catalog entry: its label, the chapter's src, and its position in the navigation map.
 */
package cn.cydevex.reader.ui.local_read.epub;

public class NavEntry
{
	public String title;
	public String src;
	public int index;
}
