package cn.cydevex.reader.model.bookshelf;

import java.util.ArrayList;

/**
 * 把一批项目加入书架列表并刷新。
 */
class ShelfAddTask implements Runnable {
	final BookshelfLoader host;
	final ArrayList items;

	/**
	 * Holds the loader and the batch of items to append when run.
	 */
	ShelfAddTask(BookshelfLoader host, ArrayList items) {
		this.host = host;
		this.items = items;
	}

	@Override
	public void run() {
		// Both lists get the same items before refreshLists runs; the update service restarts
		// last.
		host.owner.displayBooks.addAll(items);
		host.owner.books.addAll(items);
		host.owner.refreshLists();
		host.owner.restartUpdateService();
	}
}
