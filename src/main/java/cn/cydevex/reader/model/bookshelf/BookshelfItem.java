package cn.cydevex.reader.model.bookshelf;

import cn.cydevex.util.Logger;
import cn.cydevex.reader.database.BookshelfDao;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.cache.Page;
import cn.cydevex.reader.model.cache.Book;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shelf entry. Kind 0 is a stored book; kind 1 has bookId -1 and is built from cover, author,
 * category and last chapter. Sorting puts the newest timestamp first.
 */
public class BookshelfItem implements BookshelfEntry, Comparable {
    public int kind;    // 对应的资源类别
    public final int bookId;
    private long timestamp;
    private String title;
    private boolean noPush;
    private boolean ignoreError;

    public int status;
    private int updateTime; // 最后章节更新时间
    private int chapterCount;    // 所有的章节数目
    private String lastChapterName; // 最后更新章节的名称
    private int unreadCount = -1;
    private int flags;

    public String author;
    public String coverUrl;
    public String lastChapter;
    public String category;

    @Override
    public int compareTo(Object o) {
        return compareTimestamp((BookshelfItem) o);
    }

    /**
     * Rebuilds an item from stored columns; info is the JSON written by toJson.
     */
    public BookshelfItem(int itemId, long timestamp, String title, int flags, String info) {
        kind = 0;
        bookId = itemId;
        this.timestamp = timestamp;
        this.title = title;

        status = 1;
        this.flags = flags;

        // 从info里面解析各字段
        loadFromJson(info);
    }

    /**
     * Calls updateFrom with needNotify false, so nothing is written to the database; the timestamp
     * becomes now.
     */
    public BookshelfItem(Book book) {
        kind = 0;
        bookId = book.getLength();
        title = book.getTextHint();

        flags = 0;
        status = 1;
        updateFrom(book, false, false, 0);
    }

    public BookshelfItem(String coverUrl, String author, String category, String lastChapter) {
        kind = 1;
        bookId = -1;
        this.coverUrl = coverUrl;
        this.author = author;
        this.category = category;
        this.lastChapter = lastChapter;

        status = 1;
        title = "";
    }

    private void loadFromJson(String info) {
        JSONObject o = null;
        try {
            o = new JSONObject(info);
        } catch (JSONException e) {
            o = new JSONObject();
        }

        // Absent keys read as 0, false or null.
        updateTime = o.optInt("ut");
        chapterCount = o.optInt("cs");
        unreadCount = o.optInt("ucc");
        lastChapterName = o.optString("lcn", null);
        noPush = o.optBoolean("np");
        ignoreError = o.optBoolean("ie");
    }

    private String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("ut", updateTime);
            o.put("cs", chapterCount);
            o.put("ucc", unreadCount);
            // A null lastChapterName drops the key, and it reads back as null.
            o.put("lcn", lastChapterName);
            // np and ie are written only when true, and loadFromJson reads a missing key as false.
            if (noPush) {
                o.put("np", noPush);
            }
            if (ignoreError) {
                o.put("ie", ignoreError);
            }
        } catch (JSONException ignored) {
        }

        return o.toString();
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getId() {
        return bookId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean hasNewUpdate() {
        // Bit 0x01 of flags marks a new update.
        return (flags & 0x01) != 0;
    }

    @Override
    public void clearNewUpdate() {
        // Unlike resetNewUpdate, this also writes the cleared flag to the database.
        flags &= ~0x01;
        BookshelfDao.updateTimeFlag(bookId, timestamp, flags);
    }

    /**
     * Clears the flag in memory only.
     */
    public void resetNewUpdate() {
        flags &= ~0x01;
    }

    @Override
    public String getUpdateText() {
        if (lastChapterName == null) {
            return "连载中";
        } else {
            return "更新至：" + lastChapterName;
        }
    }

    @Override
    public String getUnreadText() {
        if (unreadCount == 0) {
            return "无未读章节";
        } else if (unreadCount < 0) {
            return "尚未阅读";
        } else {
            return unreadCount + "章未读";
        }
    }

    @Override
    public int getChapterCount() {
        return chapterCount;
    }

    public Book toBookRecord() {
        Page record = Reader.getInstance().getStorage().getPage(bookId);
        record.setText(title);
        return (Book) record;
    }

    public int compareTimestamp(BookshelfItem another) {
        // Returns 1 when another is newer, so the newest timestamp sorts first.
        return another.timestamp == timestamp ? 0 : ( another.timestamp > timestamp ? 1 : -1);
    }

    @Override
    public boolean equals(Object o) {
        // Equal when both bookId and kind match.
        if ((o == null) || (!(o instanceof BookshelfItem))) return super.equals(o);

        boolean res = ((BookshelfItem) o).bookId == bookId;
        res = res && ((BookshelfItem) o).kind == kind;
        return res;
    }

    public boolean saveToDb() {
        return BookshelfDao.insert(bookId, timestamp, title, flags, toJson());
    }

    /**
     * Copies book state in. With detectUpdate, the timestamp and update flag change only when the
     * unread count grew and the last chapter name changed or was null before. The return value is
     * the growth: 3 unread before and 5 now gives 2. Without detectUpdate, the timestamp is always
     * set to now and 0 is returned. needNotify persists the result.
     */
    public int updateFrom(Book book, boolean needNotify, boolean detectUpdate, int lastUnreadCount) {
        int res = 0;
        String oldLastChapterName = lastChapterName;

        updateTime = book.getCatalogTime();
        chapterCount = book.getImageStatus();
        unreadCount = book.getRemainingChapterCount();
        lastChapterName = book.getLastChapterName();
        ignoreError = book.isVisible();

        if (detectUpdate) {
            int cur_unread_count = unreadCount;
            Logger.trace("cur_unread_count: " + cur_unread_count + ", last_unread_count: " + lastUnreadCount);
            if ((cur_unread_count > lastUnreadCount)
                    && (oldLastChapterName == null || !oldLastChapterName.equals(lastChapterName))) {
                res = cur_unread_count - lastUnreadCount;
                timestamp = java.lang.System.currentTimeMillis();
                flags |= 0x01;    // 更新通知标记
            }
        } else {
            timestamp = java.lang.System.currentTimeMillis();
        }

        if (needNotify) {
            Logger.info("m_id:" + bookId + " m_time:" + timestamp + " m_info" + toJson());
            BookshelfDao.updateTimeFlagInfo(bookId, timestamp, flags, toJson());
        }

        return res;
    }

    public void setNoPush(boolean noPush) {
        // Writes to the database only when the value actually changes.
        if (this.noPush != noPush) {
            this.noPush = noPush;
            BookshelfDao.updateTimeFlagInfo(bookId, timestamp, flags, toJson());
        }
    }

    public boolean isNoPush() {
        return noPush;
    }

    public boolean isIgnoreError() {
        return ignoreError;
    }

    public void setTitle(String newTitle) {
        title = newTitle;
        // Keeps the book record's text in step with the title.
        toBookRecord().setText(newTitle);
    }
}
