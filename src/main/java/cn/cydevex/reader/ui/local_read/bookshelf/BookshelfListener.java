/*
 * Callback told that the bookshelf's book list has changed.
 */
package cn.cydevex.reader.ui.local_read.bookshelf;

public interface BookshelfListener {
	public void onBookshelfChanged();
}
