package cn.cydevex.reader.model.bookshelf;

/**
 * Added with BookshelfStore.addRefreshListener and removed with removeRefreshListener.
 */
public interface BookshelfRefreshListener {
    void onRefresh();
}
