/*
 * Abstract view of one book's detail data: forId returns the shared cached instance for an id, and
 * callers set a callback, check needsLoad, call load, then read the getters once the callback
 * reports success.
 */
package cn.cydevex.reader.model.bookinfo;

import org.json.JSONArray;

public abstract class BookInfo {
    public static BookInfo forId(int bookId) {
        return BookInfoCache.getInstance().getInfo(bookId);
    }

    public abstract void setCallback(BookInfoCallback callback);
    public abstract boolean needsLoad();
    public abstract void load();

    public abstract String getAuthor();
    public abstract String getCategory();
    public abstract String getStatusText();
    public abstract String getWordCount();
    public abstract String getDesc();
    public abstract JSONArray getRecommend();
    public abstract String getUpdateTimeText();
    public abstract String getLastChapterName();
    public abstract CatalogHost getCatalog();
    public abstract String getName();
}
