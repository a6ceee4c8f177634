package cn.cydevex.reader.model.bookshelf;

import android.database.sqlite.SQLiteDatabase;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.Result;
import cn.cydevex.reader.database.BookshelfRemoveDao;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.cache.Book;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends items with noPush set, plus pending removals, to the server in one request.
 */
public class BookshelfPusher {
    private ArrayList deletedIds;
    private ArrayList pushedIds;
    private boolean hasMore;
    private final BookshelfPushCallback callback;

    public BookshelfPusher(BookshelfPushCallback callback) {
        this.callback = callback;
    }

    /**
     * Queues every item for pushing and drops all removal marks, in one transaction.
     */
    public static void markAllNoPush() {
        SQLiteDatabase database = Reader.getInstance().getDatabase();
        database.beginTransaction();

        Bookshelf bookshelf = Reader.getInstance().getBookModel();
        for (int i = 0; i < bookshelf.getCount(); ++i) {
            ((BookshelfItem) bookshelf.getItem(i)).setNoPush(true);
        }

        BookshelfRemoveDao.clear();

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void push() {
        // The check runs after each add, so one request holds up to 51 items. The rest go out in
        // the next sync.
        final int kMaxCount = 50;
        JSONArray array = new JSONArray();

        pushedIds = new ArrayList();

        Bookshelf bookshelf = Reader.getInstance().getBookModel();
        for (int i = 0; i < bookshelf.getCount(); ++i) {
            BookshelfItem item = (BookshelfItem) bookshelf.getItem(i);
            // Only items with noPush set are sent.
            if (!item.isNoPush()) {
                continue;
            }

            Book book = item.toBookRecord();
            JSONObject json = book.toJson();
            try {
                json.put("id", book.getLength());
            } catch (JSONException ignored) {
            }
            array.put(json);

            pushedIds.add(book.getLength());

            if (pushedIds.size() > kMaxCount) {
                hasMore = true;
                break;
            }
        }

        deletedIds = BookshelfRemoveDao.listIds();
        for (Object i : deletedIds) {
            int itemId = (Integer) i;
            // A removal mark for an id that is back on the shelf is dropped, not sent.
            if (bookshelf.contains(itemId)) {
                BookshelfRemoveDao.delete(itemId);
                continue;
            }

            JSONObject json = new JSONObject();
            try {
                json.put("id", itemId);
                json.put("del", 1);
            } catch (JSONException ignored) {
            }

            array.put(json);
        }

        // With nothing to send, the push finishes at once as a success.
        if (array.length() == 0) {
            notifyDone(true);
        } else {
            JSONObject httpParams = new JSONObject();
            try {
                httpParams.put("items", array);
            } catch (JSONException ignored) {
            }
            ServerUrls.addCommonHeaders(httpParams);

            String url = ServerUrls.buildServerUrl("modify_member_bookshelf.php");
            NetClient client = Reader.getInstance().getRequestHelper();
            new JsonTask(url, client, false, httpParams,
                    new BookshelfPushListener(this)).start();
        }
    }

    void onPushed(Result result) {
        boolean res;

        if (!result.success)
            res = false;
        else {
            int updateTime = result.json.optInt("update_t");
            // A reply without a positive update_t counts as failure and leaves all marks in place.
            if (updateTime <= 0)
                res = false;
            else {
                BookshelfPuller.saveUpdateTimeIfPositive(updateTime);

                SQLiteDatabase db = Reader.getInstance().getDatabase();
                db.beginTransaction();

                Bookshelf bookshelf = Reader.getInstance().getBookModel();
                // Only the ids actually sent are cleared; items past the batch stay queued.
                for (Object i : pushedIds) {
                    int itemId = (Integer) i;
                    BookshelfItem shelfItem = bookshelf.findBook(itemId);
                    if (shelfItem != null) {
                        shelfItem.setNoPush(false);
                    }
                }

                for (Object i : deletedIds) {
                    int itemId = (Integer) i;
                    BookshelfRemoveDao.delete(itemId);
                }

                db.setTransactionSuccessful();
                db.endTransaction();

                res = true;
            }
        }

        notifyDone(res);
    }

    private void notifyDone(boolean success) {
        if (callback != null) {
            callback.onPushFinished(success);
        }

        // The callback runs first, so the sync manager has already cleared its pusher and
        // startSync is not refused.
        if (hasMore) {
            hasMore = false;
            BookshelfSyncManager.getInstance().startSync();
        }
    }
}
