/*
 * Keeps the local bookshelf as an in-memory list of BookEntry objects backed by the database. The
 * constructor starts a LoadBooksTask thread that reads the stored rows and hands them back through
 * handler, so the list fills and loaded turns true some time after construction. Adding, removing
 * and updating books changes both the database and the list, records a change timestamp in
 * preferences and notifies registered listeners. sortBooks and updateBook keep the list newest
 * first.
 */
package cn.cydevex.reader.ui.local_read.bookshelf;

import android.content.SharedPreferences;
import android.os.Handler;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.database.LocalBookmarkDao;
import cn.cydevex.reader.database.LocalBookshelfDao;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.cache.Page;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.ui.local_read.epub.EpubContent;
import cn.cydevex.reader.ui.local_read.txt.TxtCatalogSource;
import cn.cydevex.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookshelfManager implements TaskCallback, Bookshelf {
	/**
	 * Highest book id seen, raised by LoadBooksTask from the stored rows. nextId increments it, so
	 * with stored ids 3 and 7 the next new book gets 8.
	 */
	int maxId;
	ArrayList<BookEntry> books = new ArrayList<BookEntry>();
	private BaseTask checkForUpdateTask;
	private boolean actionTaken;
	private int actionInterval = 10 * 60; // 10 minutes
	/**
	 * Bound to the looper of the thread that constructs the manager; the loaded books are posted
	 * to it.
	 */
	Handler handler = new Handler();
	boolean loaded = false;
	private HashSet<BookshelfListener> listeners;

	private final int unsupportedCode;
	private final int parseFailCode;
	private final int addedCode;
	private boolean uploaded;

	public BookshelfManager() {
		listeners = new HashSet<BookshelfListener>();

		unsupportedCode = -1;
		parseFailCode = -2;
		addedCode = -3;
		this.uploaded = false;

		new Thread(new LoadBooksTask(this)).start();
	}

	public int nextId() {
		return ++maxId;
	}

	private void saveChangeTime() {
		Logger.debug("enter");
		SharedPreferences.Editor editor = Reader.getInstance().getPreferences().edit();
		editor.putLong("bookshelf_change", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * True once loading has finished and reportBookCount has not yet run.
	 */
	public boolean needsPreload() {
		return this.loaded && !this.uploaded;
	}

	/**
	 * Runs at most once per manager, and only after loading, sending the shelf's book count as a
	 * statistics event.
	 */
	public void reportBookCount() {
		if(!this.loaded || this.uploaded)
			return;
		this.uploaded = true;

		StatisticsReporter.reportEvent("kd_A09",
			""+Reader.getInstance().getLocalReadManager().getCount());
	}

	public String getExtension(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int i = filename.lastIndexOf('.');

			if ((i > -1) && (i < (filename.length() - 1))) {
				return filename.substring(i + 1);
			}
		}
		return filename;
	}

	/**
	 * Returns -1 for an extension other than epub or txt, or when isEmpty() on the parsed content
	 * is false. Returns -2 when the database insert yields id -1, and -3 once the book is stored
	 * and listed.
	 */
	public int addBook(String path) {
		Page contentInfo = null;

		String ext = getExtension(path).toLowerCase();
		int type = 0;
		if(ext.equals("epub")) {
			contentInfo = new EpubContent(path);
			type = 1;
		}else if(ext.equals("txt")) {
			contentInfo = new TxtCatalogSource(path);
			type = 2;
		}else{
			return unsupportedCode;
		}

		if (!contentInfo.isEmpty()) {
			return unsupportedCode;
		}

		BookEntry entry = new BookEntry(contentInfo, path, type);

		if (!entry.saveNew()) {
			return parseFailCode;
		}


		// hand the new book id to the content info
		contentInfo.setHeight(entry.id);
		books.add(entry);
		saveChangeTime();

		return addedCode;
	}

	/**
	 * The database row is deleted even when the id is not in the list; listeners and the change
	 * time are touched only when it is.
	 */
	public void removeBookById(int id) {
		LocalBookshelfDao.delete(id);
		BookEntry book = findBook(id);
		if(book != null) {
			this.books.remove(book);
			notifyListeners();
			saveChangeTime();
		}


	}

	BookEntry findBook(int id) {
		for(BookEntry bi : this.books) {
			if(id == bi.id)
				return bi;
		}
		return null;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public void deleteBookFiles(int bookId) {
		try{
			BookEntry bookInfo = findBook(bookId);
			if(null != bookInfo) {
				bookInfo.deleteCoverFile();
				bookInfo.deleteContentFile();
			}
			// remove local bookmarks
			LocalBookmarkDao.clear(bookId);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public BookItem getBook(int index) {
		// The toast does not stop the lookup, so ArrayList.get still throws for an out-of-range
		// index.
		if(index < 0 || index >= books.size()){
			Reader.getInstance().showToast("invalid index: " + index, 0);
		}
		return books.get(index);
	}

	public Page getBookInfo(int id) {
		for(BookEntry bi : this.books) {
			if(id == bi.id)
				return bi.info;
		}
		return null;
	}

	public int addBookPath(String path) {
		Logger.info("path: " + path);
		return addBook(path);
	}

	public void sortBooks() {
		Collections.sort(this.books);
		notifyListeners();
	}

	@Override
	public void removeBook(int bookId) {
		Logger.info("id: " + bookId);
		removeBookById(bookId);
	}

	/**
	 * Compares with each entry's source path, the file the book was imported from.
	 */
	public boolean containsPath(String path) {
		for (BookEntry book : books) {
			if (path.equals(book.getSourcePath())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void addListener(BookshelfListener bsl) {
		listeners.add(bsl);
	}

	@Override
	public void removeListener(BookshelfListener bsl) {
		listeners.remove(bsl);
	}

	final void notifyListeners() {
		for(BookshelfListener lis : listeners) {
			lis.onBookshelfChanged();
		}
	}

	public void updateBook(Page newInfo) {
		// The book id is read from the page's getLength value.
		int id = newInfo.getLength();
		BookEntry book = findBook(id);

		if(book != null) {
			book.updateFrom(newInfo, true, 0);
			notifyListeners();
			saveChangeTime();
			Collections.sort(books);
		}
	}
	@Override
	public void onTaskFinished(BaseTask task) {
		// Only the pending update check is handled, and its field is cleared before the result is
		// processed.
		if (task == checkForUpdateTask) {
			checkForUpdateTask = null;
			processCheckForUpdateResult(task);
		} 
	}

	private void processCheckForUpdateResult(BaseTask task) {
		if(200 != task.result.statusCode){
			Logger.error("update books failed, status: " + task.result.statusCode);
		}else {
			Logger.info("update books succ");
			this.actionTaken = true;

			JSONObject json = task.result.json;

			// interval falls back to 600, the same ten minutes as the starting actionInterval.
			actionInterval = json.optInt("interval", 600);

			JSONArray array = json.optJSONArray("books");
			if(array == null || array.length() == 0){
				Logger.debug("no update");
				return;
			}

			String dir = Reader.getInstance().getBookDir();
			if(dir == null || !new File(dir).isDirectory()){

			}

			for(int i = 0; i < array.length(); ++i) {
				json = array.optJSONObject(i);
				int id = json.optInt("id");
				findBook(id);
			}

			Collections.sort(books);
			notifyListeners();
		}
	}
}
