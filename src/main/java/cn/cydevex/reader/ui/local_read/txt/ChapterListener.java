/*
 * Callbacks for loading status codes, chapter counts and list updates.
 */
package cn.cydevex.reader.ui.local_read.txt;

public abstract interface ChapterListener
{
	public void onLoadStatus(int state);
	public void onLoadProgress(int count);
	public void onChaptersUpdated();
}
