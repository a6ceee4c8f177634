/*
 * Read access to a shelf book's id, path, name, format and author, on top of BookshelfObserver.
 */
package cn.cydevex.reader.ui.local_read.bookshelf;

import cn.cydevex.reader.model.bookshelf.BookshelfObserver;

public interface BookItem extends BookshelfObserver{
	public int getId();
	
	public String getPath();
	
	public String getName();
	
	public String getFormat();
	
	public String getAuthor();

}
