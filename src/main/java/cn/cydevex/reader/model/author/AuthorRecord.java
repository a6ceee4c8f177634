/*
 * Keeps an author name and an optional book id, and turns them into the URL and JSON parameters of
 * an author-books request.
 */
package cn.cydevex.reader.model.author;

import cn.cydevex.reader.model.BaseBookList;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorRecord extends BaseBookList{

	private String author;
	/**
	 * -1 means no book, and buildParams then leaves out "bookid".
	 */
	private int bookId = -1;
	/**
	 * @return true if the author changed; a new author drops the book id
	 */
	boolean updateAuthor(String author){
		boolean changed = false;
		if(this.author== null || !this.author.equals(author)){
			this.author = author;
			this.bookId = -1;
			changed = true;
		}
		return changed;
	}
	
	/**
	 * Unlike updateAuthor, sets both fields without comparing and always reports a change.
	 */
	boolean setAuthorAndBook(String author, int bookId){
		this.author = author;
		this.bookId = bookId;
		return true;
	}

	@Override
	protected String getRequestUrl() {
		return ServerUrls.getAuthorBooksUrl();
	}

	@Override
	protected JSONObject buildParams() {
		JSONObject params = new JSONObject();
		try {
			params.put("author", author);
			// For example, after updateAuthor("X") the params are just {"author":"X"}.
			if(bookId != -1){
				params.put("bookid", bookId);
			}
		} catch (JSONException e) {
		}
		return params;
	}

}
