package cn.cydevex.reader;

import java.util.ArrayList;

/**
 * Receives the guess-you-like books (model.Book objects) once HideTaskManager has them.
 */
public interface BooksListener {
	void onBooksLoaded(ArrayList books);
}
