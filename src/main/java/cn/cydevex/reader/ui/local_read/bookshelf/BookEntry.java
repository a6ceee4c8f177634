/*
 * One book on the local shelf. Its id, last-used time, name and path are database columns; the
 * rest travels as a JSON extras string that toExtrasJson writes and parseExtras reads back. An
 * entry comes either from a stored row, which also rebuilds an EPUB or TXT content object from
 * bookType, or from a freshly parsed content object whose fields updateFrom copies in. Sorting
 * uses lastTime, with the most recent first.
 */
package cn.cydevex.reader.ui.local_read.bookshelf;

import android.graphics.Bitmap;

import cn.cydevex.reader.database.LocalBookshelfDao;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.cache.Page;
import cn.cydevex.reader.ui.local_read.epub.EpubContent;
import cn.cydevex.reader.ui.local_read.txt.TxtCatalogSource;
import cn.cydevex.util.Logger;
import cn.cydevex.image.BitmapUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BookEntry implements BookItem, Comparable{
	public String path;
	private String sourcePath;

	private Bitmap cover;
	public int id;
	private long lastTime;
	private String name;
	private String lastChapterName;

	private String coverPath; // 封面路径

	private String format;
	private String author;

	private int unreadChapters;
	private String contentPath;

	public Page info;
	private int bookType;

	@Override
	public int compareTo(Object another) {
		return compareByTime((BookEntry) another);
	}

	/**
	 * bookType 1 builds an EpubContent; any other value, including 0 from missing or invalid
	 * extras, builds a TxtCatalogSource.
	 */
	public BookEntry(int bookId, long lastTime, String name, String path,String extra) {
		this.id = bookId;
		this.lastTime = lastTime;
		this.name = name;
		this.path = path;
		parseExtras(extra);

		if(bookType == 1) {
			info = new EpubContent(this.id, this.lastTime, this.name, this.path, extra);
		}else {
			info = new TxtCatalogSource(this.id, this.lastTime, this.name, this.path, extra);
		}
	}

	public BookEntry(Page bh, String path,int bookType) {
		this.info = bh;
		this.sourcePath = path;
		this.bookType = bookType;
		updateFrom(this.info, false, 0);
	}

	/**
	 * Unparseable extras leave an empty object, so numbers default to 0, strings to empty and lcn
	 * to null.
	 */
	private void parseExtras(String extra) {
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(extra);
		} catch (JSONException e) {
		}
		this.unreadChapters = json.optInt("ucc");
		this.lastChapterName = json.optString("lcn", null);
		this.format = json.optString("bft");
		this.author = json.optString("bs");

		this.coverPath= json.optString("bcp");
		this.sourcePath = json.optString("bop");
		this.bookType = json.optInt("lbt");
		this.contentPath = json.optString("lcp");
	}
	/**
	 * Writes the same keys that parseExtras reads. A null value, such as a missing last chapter
	 * name, leaves its key out, and parseExtras turns that back into null.
	 */
	private String toExtrasJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ucc", unreadChapters);
			json.put("lcn", lastChapterName);
			json.put("bft", format);
			json.put("bs", author);
			json.put("bcp", coverPath);
			json.put("bop", sourcePath);
			json.put("lbt", bookType);
			json.put("lcp", contentPath);
		} catch (JSONException ignored) {

		}

		return json.toString();
	}

	public long getLastTime() {
		return lastTime;
	}

	public int getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public String getName() {
		return name;
	}

	public String getUnreadText() {
		if (this.unreadChapters > 0) {
			return this.unreadChapters + "章未读";
		} else {
			return "无未读章节";
		}
	}

	public void deleteCoverFile() {
		Logger.debug("m_path: " + coverPath);
		if(this.coverPath != null){
			File file = new File(coverPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public void deleteContentFile() {
		Logger.debug("m_path: " + contentPath);
		if(this.contentPath != null){
			File file = new File(contentPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	public String getFormat() {
		return format;
	}
	@Override
	public String getAuthor() {
		return author;
	}

	/**
	 * Sorts newest first: with this at 100 and another at 200 it returns 1, which places this
	 * after the other.
	 */
	public int compareByTime(BookEntry another) {
		if (another.lastTime == this.lastTime)
			return 0;
		return another.lastTime > this.lastTime ? 1 : -1;
	}

	/**
	 * Takes the next id from the shelf manager and inserts the row; success means the id is not
	 * -1.
	 */
	public boolean saveNew() {
		id = Reader.getInstance().getLocalReadManager().nextId();
		LocalBookshelfDao.insert(id, lastTime, this.name, this.path,
			toExtrasJson());
		return -1 != id;
	}

	public void updateFrom(Page newHint, boolean saveToDb, int unreadCount) {
		this.cover = newHint.getBitmap();

		// Only the first fill from a new book writes the cover, as a JPEG at quality 80 under a
		// random file name in the local directory; database updates keep the existing coverPath.
		if(!saveToDb && cover != null){
			coverPath = Reader.getInstance().getLocalDir()
						+ "local_book_cover" + (Math.random() * 10000000)
						+ ".jpg";
			BitmapUtils.saveBitmap(this.cover, new File(this.coverPath), Bitmap.CompressFormat.JPEG, 80);
		}

		this.name = newHint.getTextHint();
		this.path = newHint.getContent();
		this.format = newHint.getAuthor();

		this.author = newHint.getChapterName();
		
		this.contentPath = newHint.getUrl();
		this.lastTime = System.currentTimeMillis();

		String oldLastChapterName = this.lastChapterName;

		if(saveToDb) {
			LocalBookshelfDao.updateTimeInfo(this.id, this.lastTime,
					toExtrasJson());
		}
	}

}
