package cn.cydevex.reader.model.bookshelf;

/**
 * Told when a pull ends. true means the reply was applied.
 */
public interface BookshelfSyncCallback {
    void onSyncFinished(boolean success);
}
