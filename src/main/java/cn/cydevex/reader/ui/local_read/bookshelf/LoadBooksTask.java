/*
 * Reads every local_bookshelf row off the main thread into BookEntry objects and tracks the
 * highest id in the manager. It then sorts the books newest first and posts the list back through
 * the manager's handler; with no rows it only sets loaded.
 */
package cn.cydevex.reader.ui.local_read.bookshelf;

import android.database.Cursor;

import cn.cydevex.reader.model.Reader;

import java.util.ArrayList;
import java.util.Collections;

class LoadBooksTask implements Runnable {
	final BookshelfManager manager;

	LoadBooksTask(BookshelfManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		ArrayList<BookEntry> loadedBooks = new ArrayList<BookEntry>();
		Cursor cursor = Reader.getInstance().getDatabase().query("local_bookshelf", new String[]{"_id", "time", "name",
				"path", "info"}, null, null, null, null, null);
		while(cursor.moveToNext()) {
			int id = cursor.getInt(0);
			long time = cursor.getLong(1);
			String title = cursor.getString(2);
			String path = cursor.getString(3);
			String extra = cursor.getString(4);

			BookEntry book = new BookEntry(id, time, title, path, extra);
			loadedBooks.add(book);

			manager.maxId = Math.max(manager.maxId, id);
		}
		cursor.close();

		// An empty table sets loaded directly from this thread, since there is nothing to add or
		// announce.
		if(loadedBooks.size() == 0) {
			manager.loaded = true;
		}else {
			//将加载的书籍加入到队列中
			Collections.sort(loadedBooks);
			manager.handler.post(new PostLoadedBooks(this, loadedBooks));
		}
	}
}
