/*
 * Indexed access to the shelf's books, removal of a book or of its stored files, and registration
 * of change listeners.
 */
package cn.cydevex.reader.ui.local_read.bookshelf;

public interface Bookshelf {
	
	public int getCount();
	
	public BookItem getBook(int index);
	
	public void deleteBookFiles(int bookId);
	
	public void addListener(BookshelfListener bsl);
	
	public void removeListener(BookshelfListener bsl);

	public void removeBook(int id);

}
