package cn.cydevex.reader.model.bookshelf;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.database.BookshelfRemoveDao;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.cache.Book;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches shelf changes since the saved update time and applies them locally.
 */
public class BookshelfPuller {
    final BookshelfSyncCallback callback;

    public BookshelfPuller(BookshelfSyncCallback callback) {
        this.callback = callback;
    }

    public void pull() {
        SharedPreferences pref = AccountManager.getInstance().getPrefs();
        // Defaults to 0 when no time has been saved; resetUpdateTime also stores 0.
        int updateTime = pref.getInt("BookshelfPull.ut", 0);

        JSONObject httpParams = new JSONObject();
        try {
            httpParams.put("update_t", updateTime);
        } catch (JSONException ignored) {
        }
        ServerUrls.addCommonHeaders(httpParams);

        String url = ServerUrls.buildServerUrl("update_member_bookshelf.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        new JsonTask(url, client, false, httpParams,
                new BookshelfPullListener(this)).start();
    }

    /**
     * Non-positive times are ignored, so a missing update_t never rewinds the saved time.
     */
    public static void saveUpdateTimeIfPositive(int updateTime) {
        if (updateTime > 0) {
            saveUpdateTime(updateTime);
        }
    }

    public static void resetUpdateTime() {
        saveUpdateTime(0);
    }

    public static void saveUpdateTime(int updateTime) {
        SharedPreferences pref = AccountManager.getInstance().getPrefs();
        SharedPreferences.Editor e = pref.edit();
        e.putInt("BookshelfPull.ut", updateTime);
        e.commit();
    }

    void applyUpdates(JSONObject result) {
        int updateTime = result.optInt("update_t");
        // 当且仅当更新时间大于0时，才更新到本地。
        saveUpdateTimeIfPositive(updateTime);

        JSONArray items = result.optJSONArray("items");
        if (items == null || items.length() == 0) {
            return;
        }

        SQLiteDatabase db = Reader.getInstance().getDatabase();
        // All items from one reply are applied in a single transaction.
        db.beginTransaction();

        for (int i = 0; i < items.length(); ++i) {
            JSONObject json = items.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (json == null) {
                continue;
            }

            applyItem(json);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void applyItem(JSONObject json) {
        int itemId = json.optInt("id");
        Bookshelf bookshelf = Reader.getInstance().getBookModel();
        BookshelfItem shelfItem = bookshelf.findBook(itemId);

        // A deleted entry removes the local item unless it is absent, its book is opened, or it
        // has noPush set.
        if (json.has("del")) {
            if (shelfItem == null)
                ;
            else if (Reader.getInstance().getContentModel().getOrCreatePage(itemId)
                    .isOpened())
                ;
            else if (shelfItem.isNoPush())
                ;
            else {
                bookshelf.removeBook(itemId);
            }
        } else {
            if (BookshelfRemoveDao.exists(itemId)) {
                return; // 如果被标记为删除了，就什么事都不要做
            }


            Book b = Reader.getInstance().getContentModel().getOrCreatePage(itemId);
            if (shelfItem != null) {
                // A server entry replaces the local one only if the book is not opened and its
                // last read time is older than lrt.
                int journalTime = json.optInt("lrt");
                if (b.isOpened() || b.getLastReadTime() >= journalTime) {
                    return;
                }

                bookshelf.removeBook(itemId);
            }

            b.loadInfo(json, true);
            // Clearing noPush keeps the item that came from the server out of the next push.
            shelfItem = bookshelf.insertBook(itemId, null);
            if (shelfItem != null) {
                shelfItem.setNoPush(false);
            }
        }

        // Drops any removal mark for this id. Early returns skip this step.
        BookshelfRemoveDao.delete(itemId);
    }
}
