package cn.cydevex.reader.model.bookshelf;

import cn.cydevex.util.Logger;
import cn.cydevex.reader.model.account.AccountManager;

/**
 * Runs one pull, then one push only if the pull succeeded. A new sync is refused while logged out
 * or while either step is still running.
 */
public class BookshelfSyncManager implements BookshelfSyncCallback, BookshelfPushCallback {
    private final static BookshelfSyncManager instance = new BookshelfSyncManager();

    public static BookshelfSyncManager getInstance() {
        return instance;
    }

    private BookshelfPuller puller;
    private BookshelfPusher pusher;

    public void startSync() {
        if (AccountManager.getInstance().isLoggedIn()
                && puller == null && pusher == null) {
            puller = new BookshelfPuller(this);
            puller.pull();
        }
    }

    /**
     * The next pull starts from time 0, and every item is queued to be pushed again.
     */
    public void clearSyncState() {
        BookshelfPuller.resetUpdateTime();
        BookshelfPusher.markAllNoPush();
    }

    @Override
    public void onSyncFinished(boolean success) {
        Logger.debug("res: " + success);
        puller = null;
        if (success) {
            pusher = new BookshelfPusher(this);
            pusher.push();
        }
    }

    @Override
    public void onPushFinished(boolean success) {
        Logger.debug("res: " + success);
        pusher = null;
    }
}
