package cn.cydevex.reader.model.bookshelf;

/**
 * Told when a push ends. false also covers a reply without a positive update_t.
 */
public interface BookshelfPushCallback {
    void onPushFinished(boolean success);
}
