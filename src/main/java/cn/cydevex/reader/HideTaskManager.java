package cn.cydevex.reader;

import cn.cydevex.reader.model.BookListListener;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.listing.RefreshableResource;

import java.util.ArrayList;

/**
 * Lazily created singleton holding the guess-you-like books: the recommend-for-you list of the
 * listing provider, which is asked with the ids of the shelf books. getBooks returns the live
 * list, so screens that add a book to the shelf remove it here too. One listener at a time hears
 * of a new list.
 */
public class HideTaskManager implements BookListListener {
	private static HideTaskManager instance;

	private final ArrayList books = new ArrayList();
	private BooksListener listener;

	private HideTaskManager() {
	}

	public static HideTaskManager getInstance() {
		if (instance == null) {
			instance = new HideTaskManager();
		}
		return instance;
	}

	/**
	 * Replaces the listener; null stops the notices.
	 */
	public static HideTaskManager getInstanceWithListener(BooksListener listener) {
		HideTaskManager manager = getInstance();
		manager.listener = listener;
		return manager;
	}

	public ArrayList getBooks() {
		return books;
	}

	/**
	 * Uses the cached first page while it is fresh or while there is no network, and otherwise
	 * fetches it again. The result arrives through onLoaded.
	 */
	public void refresh() {
		RefreshableResource source = getSource();
		// The resource keeps its listeners in a set, so adding on every refresh registers once.
		source.addListener(this);
		if (source.needsRefresh() && Reader.getInstance().checkNetwork(false)) {
			source.refresh();
		} else {
			onLoaded(false, true);
		}
	}

	private RefreshableResource getSource() {
		return Reader.getAppInstance().getBookSource().getRecommend();
	}

	/**
	 * Only a successful first page replaces the books; a failure keeps the last list.
	 */
	@Override
	public void onLoaded(boolean isLoadMore, boolean succeed) {
		if (!succeed || isLoadMore) {
			return;
		}

		RefreshableResource source = getSource();
		books.clear();
		for (int i = 0; i < source.getBookCount(); ++i) {
			books.add(source.getBook(i));
		}

		if (listener != null) {
			listener.onBooksLoaded(books);
		}
	}

	@Override
	public void onCleared() {
	}
}
