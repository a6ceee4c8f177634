package cn.cydevex.reader.model.bookshelf;

/**
 * Read side of one shelf item. BookshelfItem stores the update mark as flag bit 0x01.
 */
public interface BookshelfEntry extends BookshelfObserver {
    int getId();

    String getTitle();

    boolean hasNewUpdate();

    void clearNewUpdate();

    String getUpdateText();

    String getUnreadText();

    int getChapterCount();
}
