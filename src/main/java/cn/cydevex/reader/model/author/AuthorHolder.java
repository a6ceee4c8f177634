package cn.cydevex.reader.model.author;

import cn.cydevex.reader.model.BookList;

public class AuthorHolder implements AuthorSource{

	private AuthorRecord author = new AuthorRecord();
	/*
	 * bookId == -1: only the author is set;
	 * otherwise the book id is sent along with the author.
	 */
	@Override
	public void setAuthor(String authorName, int bookId) {
		if(bookId == -1){
			//警告：假设书的作者都是唯一的
			if(author.updateAuthor(authorName)){
				author.clear();
			}
		}else{
			if(author.setAuthorAndBook(authorName, bookId)){
				author.clear();
			}
		}
	}

	@Override
	public BookList getData() {
		return author;
	}

	@Override
	public boolean isEmpty() {
		return author.getBookCount() == 0;
	}
	
	
}
