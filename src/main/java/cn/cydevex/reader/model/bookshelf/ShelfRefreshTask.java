package cn.cydevex.reader.model.bookshelf;

/**
 * Runnable that only asks the shelf to refresh its lists.
 */
class ShelfRefreshTask implements Runnable {
	final Bookshelf shelf;


	ShelfRefreshTask(Bookshelf shelf) {
		this.shelf = shelf;
	};

	@Override
	public void run() {

		shelf.refreshLists();
	}
}
