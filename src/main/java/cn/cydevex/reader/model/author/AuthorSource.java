/*
 * Contract for setting the author, with an optional book id, of a queried book list and for
 * reading that list back.
 */
package cn.cydevex.reader.model.author;

import cn.cydevex.reader.model.BookList;

public interface AuthorSource {

	void setAuthor(String authorName, int bookId);
	BookList getData();
	boolean isEmpty();

}
