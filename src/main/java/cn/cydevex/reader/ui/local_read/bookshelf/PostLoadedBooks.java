/*
 * Runs on the manager's handler thread to append the loaded books, mark loading done and notify
 * listeners in one step.
 */
package cn.cydevex.reader.ui.local_read.bookshelf;

import java.util.ArrayList;

class PostLoadedBooks implements Runnable {
	final ArrayList<BookEntry> books;
	final LoadBooksTask task;

	PostLoadedBooks(LoadBooksTask task, ArrayList<BookEntry> loadedBooks) {
		this.task = task;
		this.books = loadedBooks;
	}

	@Override
	public void run() {
		task.manager.books.addAll(books);
		task.manager.loaded = true;

		task.manager.notifyListeners();
	}
}
