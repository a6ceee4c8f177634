package cn.cydevex.reader.model.bookshelf;

/**
 * Shelf model contract. It covers listing, sorting, loading, removal, renaming and refresh
 * listeners.
 */
public interface BookshelfStore {
    void addRefreshListener(BookshelfRefreshListener listener);

    void removeRefreshListener(BookshelfRefreshListener listener);

    void refresh();

    int getUnreadCount();

    int getCount();

    void setSort(int sort);

    void load();

    void reloadAll();

    BookshelfEntry getItem(int pos);

    BookshelfEntry getItemById(int id);

    boolean contains(int bookId);

    void setSyncEnabled(boolean enabled);

    void remove(int bookId);

    void rename(int bookId, String newName);
}
