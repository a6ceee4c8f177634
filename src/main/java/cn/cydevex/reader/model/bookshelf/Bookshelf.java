/*
 * Keeps the user's bookshelf in memory, mirrored to the bookshelf table, and syncs it with the
 * server. The constructor loads saved rows on a worker thread. Adding, renaming, removing and
 * refreshBook edit books, write a change time and notify listeners. Three requests are tracked by
 * field: update checks for new chapters and raises notifications; download merges the server shelf
 * until a success is recorded in preferences; upload sends the shelf when the change time differs
 * from the last uploaded one. onTaskFinished routes each result by comparing the finished task
 * with those fields.
 */
package cn.cydevex.reader.model.bookshelf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import cn.cydevex.util.Logger;
import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.NetworkUtil;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.BookshelfAdConfig;
import cn.cydevex.reader.CloudConfigManager;
import cn.cydevex.reader.R;
import cn.cydevex.reader.database.BookshelfDao;
import cn.cydevex.reader.database.BookshelfRemoveDao;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.UserSettingCache;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.cache.Book;
import cn.cydevex.reader.model.cache.PageManager;
import cn.cydevex.reader.service.BookUpdateService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bookshelf implements TaskCallback, BookshelfStore {
    // update interval in seconds, default to 10 minutes
    private int updateInterval = 10 * 60;

    /**
     * Listeners notified at the end of every refreshLists call; being a set, registering the same
     * listener twice keeps one entry.
     */
    private HashSet observers = new HashSet();

    /**
     * Non-null while an update check is queued or running; requestUpdate starts a new one only
     * when this is null.
     */
    private BaseTask updateRequest;

    private BaseTask downloadRequest;
    private BaseTask uploadRequest;
    /**
     * Change time captured when an upload starts; a successful upload stores it as bookshelf_up,
     * so uploadIfChanged can tell whether later edits are still unsent.
     */
    private long pendingUploadTime;

    /**
     * New and refreshed items go to index 0, and this list may also hold recommendBook at index 3.
     * displayBooks is the same list without the recommendation; load, getUnreadCount and
     * getItemById use it.
     */
    ArrayList books = new ArrayList();
    ArrayList displayBooks = new ArrayList();
    private BookshelfItem recommendBook;

    Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by a successful update response and reset by restartUpdateService; while it is true,
     * requestUpdate leaves out items marked to ignore errors.
     */
    private boolean updateSucceeded;

    // for update notification
    private static final HashSet notifiedIds;

    static {
        // Static, so ids raised by any instance are cancelled together; this class only ever adds
        // id 50.
        notifiedIds = new HashSet();
    }

    /**
     * Saved rows are read on a new worker thread, so the shelf is not yet filled when the
     * constructor returns.
     */
    public Bookshelf() {
        Thread thread = new Thread(new BookshelfLoader(this));
        thread.start();
    }

    /**
     * Clearing updateSucceeded makes the next update check include items that ignore errors; the
     * service is not started for an empty shelf.
     */
    final void restartUpdateService() {
        updateSucceeded = false;
        if (!books.isEmpty()) {
            BookUpdateService.start();
        }
    }

    final void loadRecommendBook() {
        // show ad only under wifi
        if (NetworkUtil.isWifi(Reader.getInstance())) {
            // Without a cloud ad config, recommendBook keeps its previous value. This also runs on
            // the loader thread, so refreshLists is posted to the main thread from there.
            BookshelfAdConfig book = CloudConfigManager.getInstance().bookshelfAdConfig;
            if (null != book) {
                // Replaces any earlier recommendation; refreshLists then places it inside books.
                recommendBook = new BookshelfItem(book.imageUrl, book.title, book.detail, book.downloadUrl);
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    refreshLists();
                } else {
                    uiHandler.post(new ShelfRefreshTask(this));
                }
            }
        }
    }

    /**
     * Writes the current time as bookshelf_change; uploadIfChanged uploads whenever this value
     * differs from bookshelf_up. commit writes synchronously.
     */
    private void markChanged() {
        Logger.debug("enter");
        SharedPreferences pref = Reader.getInstance().getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("bookshelf_change", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Adds the book through insertBook. When the user is logged in, the new item is flagged
     * no-push before sync starts. A failed insert or a logged-out user skips the sync.
     */
    @Override
    public void setSort(int bookId) {
        Logger.info("id: " + bookId);

        BookshelfItem item = insertBook(bookId, null);
        if (null != item && AccountManager.getInstance().isLoggedIn()) {
            item.setNoPush(true);
            BookshelfSyncManager.getInstance().startSync();
        }
    }

    /**
     * Works like setSort, but the new item's title is set to newName.
     */
    @Override
    public void rename(int bookId, String newName) {
        Logger.info("id: " + bookId);

        BookshelfItem item = insertBook(bookId, newName);
        if (null != item && AccountManager.getInstance().isLoggedIn()) {
            item.setNoPush(true);
            BookshelfSyncManager.getInstance().startSync();
        }
    }

    /**
     * A negative id returns null without touching anything. On success the item goes to the front,
     * the lists refresh, the update service starts and the change time is written. If the database
     * save fails, only an error is logged and null is returned.
     */
    public BookshelfItem insertBook(int bookId, String name) {
        BookshelfItem item = null;
        if (bookId >= 0) {
            // Clears the removal record that remove writes for logged-in users, so the id is no
            // longer listed as removed.
            BookshelfRemoveDao.delete(bookId);

            // ensure every book has a book record
            Book book = Reader.getInstance().getContentModel().getOrCreatePage(bookId);
            BookshelfItem inserted = new BookshelfItem(book);
            if (null != name) {
                inserted.setTitle(name);
            }

            if (!inserted.saveToDb()) {
                Logger.error("inser to db failed, id: " + bookId + ", name: " + book.getTextHint());
            } else {
                books.add(0, inserted);
                // Listeners are refreshed directly when already on the main thread, and through
                // uiHandler from any other thread.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    refreshLists();
                } else {
                    uiHandler.post(new ShelfRefreshTask(this));
                }

                BookUpdateService.start();

                markChanged();
                item = inserted;
            }
        }
        return item;
    }

    /**
     * The local removal always happens; only logged-in users also get a removal record and a sync.
     */
    @Override
    public void remove(int bookId) {
        Logger.info("id: " + bookId);
        removeBook(bookId);

        if (AccountManager.getInstance().isLoggedIn()) {
            BookshelfRemoveDao.insert(bookId);
            BookshelfSyncManager.getInstance().startSync();
        }
    }

    /**
     * The database row is deleted even when the id is not in memory. The lists refresh and the
     * change time is written only when an in-memory item was removed, and refreshLists runs on the
     * calling thread.
     */
    public void removeBook(int bookId) {
        BookshelfDao.delete(bookId);

        BookshelfItem deleted = findBook(bookId);
        if (null != deleted) {
            books.remove(deleted);
            refreshLists();
            markChanged();
        }
    }

    /**
     * Linear scan that returns the first item with a matching id, or null.
     */
    BookshelfItem findBook(int bookId) {
        for (Iterator iterator = books.iterator(); iterator.hasNext();) {
            BookshelfItem item = (BookshelfItem)iterator.next();
            if (bookId == item.bookId)
                return item;
        }

        return null;
    }

    /**
     * Same scan as findBook, returning a boolean.
     */
    @Override
    public boolean contains(int bookId) {
        for (Iterator iterator = books.iterator(); iterator.hasNext();) {
            BookshelfItem item = (BookshelfItem)iterator.next();
            if (bookId == item.bookId)
                return true;
        }

        return false;
    }

    /**
     * Counts books, which may include the recommendation entry; getUnreadCount counts displayBooks
     * instead.
     */
    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public BookshelfEntry getItem(int index) {
        // An out-of-range index shows a toast, and then ArrayList.get throws
        // IndexOutOfBoundsException.
        if (index < 0 || index >= books.size()) {
            Reader.getInstance().showToast("invalid index: " + index, Toast.LENGTH_SHORT);
        }

        return (BookshelfEntry)books.get(index);
    }

    @Override
    public void addRefreshListener(BookshelfRefreshListener listener) {
        observers.add(listener);
    }

    @Override
    public void removeRefreshListener(BookshelfRefreshListener listener) {
        observers.remove(listener);
    }

    /**
     * Sends each book's id and update time, capped at 100 entries; for example, with 150 eligible
     * books only the first 100 in list order are sent. With no eligible book, no request is made
     * and updateRequest stays null.
     */
    public void requestUpdate() {
        if (null == updateRequest) {
            JSONObject params = new JSONObject();

            try {
                JSONArray booksData = new JSONArray();
                for (Iterator iterator = books.iterator(); iterator.hasNext();) {
                    BookshelfItem item = (BookshelfItem)iterator.next();
                    // Before any successful update every item is sent; after one, items flagged to
                    // ignore errors are left out.
                    if (!updateSucceeded || !item.isIgnoreError()) {
                        JSONObject bookData = new JSONObject();
                        bookData.put("i", item.bookId);
                        bookData.put("t", item.getUpdateTime());

                        booksData.put(bookData);
                        if (booksData.length() >= 100)
                            break;
                    }
                }

                if (0 == booksData.length())
                    return;

                params.put("books", booksData);

            } catch (JSONException e) {
                // ignore
            }

            NetClient client = Reader.getInstance().getRequestHelper();
            updateRequest = new JsonTask(ServerUrls.getUpdateBooksUrl(), client, true, params, this);
            // The task runs through the image queue, and its result returns to onTaskFinished.
            Reader.getInstance().getImageQueue().enqueue(updateRequest);
        }
    }


    /**
     * If a recommendation is present, it is first taken out of books so displayBooks gets only
     * real books. It is then put back at index 3 when more than three books remain; for example,
     * five books place it between the third and fourth book. Every registered listener is then
     * notified on the calling thread.
     */
    final void refreshLists() {
        if (null != books && null != recommendBook) {
            books.remove(recommendBook);
            displayBooks.clear();
            displayBooks.addAll(books);
            if (books.size() > 3) {
                books.add(3, recommendBook);
            } else if (books.contains(recommendBook)) {
                books.add(recommendBook);
            }
        } else {
            displayBooks.clear();
            displayBooks.addAll(books);
        }

        for (Iterator iterator = observers.iterator(); iterator.hasNext();) {
            BookshelfRefreshListener listener = (BookshelfRefreshListener)iterator.next();
            listener.onRefresh();
        }
    }

    /**
     * Looks up the shelf item by book.getLength() and moves it to the front, with its new-update
     * mark reset and its fields copied from book. It then refreshes, writes the change time and,
     * when logged in, syncs; preload also marks the item no-push. Books not on the shelf are
     * ignored.
     */
    public void refreshBook(Book book, boolean preload) {
        BookshelfItem item = findBook(book.getLength());
        if (null != item) {
            books.remove(item);
            item.resetNewUpdate();
            item.updateFrom(book, true, false, 0);
            books.add(0, item);

            refreshLists();
            markChanged();

            if (AccountManager.getInstance().isLoggedIn()) {
                if(preload) {
                    item.setNoPush(true);
                }
                BookshelfSyncManager.getInstance().startSync();
            }
        }
    }

    /**
     * Each matching field is cleared before handling, so a new request of that kind can start. A
     * successful download is followed by an upload check. A task matching no field is ignored.
     */
    @Override
    public void onTaskFinished(BaseTask task) {
        if (task == updateRequest) {
            updateRequest = null;
            handleUpdateResponse(task);
        }
        else if (task == downloadRequest) {
            downloadRequest = null;
            if (handleDownloadResponse(task))
                uploadIfChanged();
        } else if (task == uploadRequest) {
            uploadRequest = null;
            handleUploadResponse(task);
        }
    }

    /**
     * Any status other than 200 returns early, leaving updateSucceeded and updateInterval
     * unchanged.
     */
    private void handleUpdateResponse(BaseTask task) {
        if (200 != task.result.statusCode) {
            Logger.error("update books failed, status: " + task.result.statusCode);
            return;
        }

        Logger.info("update books succ");
        updateSucceeded = true;

        JSONObject data = task.result.json;
        // The server may change the check interval; a missing value falls back to 600 seconds.
        updateInterval = data.optInt("interval", 10 * 60);
        JSONArray booksData = data.optJSONArray("books");
        if (null != booksData && booksData.length() != 0) {
            final String bookDir = Reader.getInstance().getBookDir();
            // Chapter bodies are prefetched only when the book directory exists.
            final boolean saveBody = null != bookDir && new File(bookDir).isDirectory();
            ArrayList updatedBooks = new ArrayList();
            BookshelfItem lastChanged = null;

            int lastBookId = -1, lastOldIdx = -1;
            for (int i = 0; i < booksData.length(); ++i) {
                JSONObject bookData = booksData.optJSONObject(i);
                int bookId = bookData.optInt("id");
                BookshelfItem changed = findBook(bookId);
                if (null == changed) {
                    continue;
                }

                PageManager pageManager = Reader.getInstance().getContentModel();
                Book book = pageManager.getOrCreatePage(bookId);
                // Taken before applyInfo changes the record, then passed to updateFrom.
                int remaining = book.getRemainingChapterCount();

                book.applyInfo(bookData);

                // A positive return counts the book as updated and becomes the added-chapter
                // number in the single-book notification. Ids not on the shelf were already
                // skipped above.
                int oldIdx = changed.updateFrom(book, true, true, remaining);
                if (oldIdx > 0) {
                    if (saveBody) {
                        book.loadChapterFromNetwork(true, false);
                    }
                    updatedBooks.add(book);
                    lastBookId = bookId;
                    lastChanged = changed;
                    lastOldIdx = oldIdx;
                }
            }

            // Two or more updated books give one summary notification. Exactly one gives a
            // per-book notification with its title and added count. None gives no notification.
            // Whenever the response listed books, the shelf is re-sorted and refreshed either way.
            if (updatedBooks.size() > 1) {
                showUpdateNotification(updatedBooks);
            }
            else if (updatedBooks.size() == 1 && -1 != lastBookId && null != lastChanged && -1 != lastOldIdx) {
                notifyChapterUpdate(lastBookId, lastChanged.getTitle(), ((Book) updatedBooks.get(0)).getLastChapterName(), lastOldIdx);
            }

            Collections.sort(books);
            refreshLists();
        } else {
            Logger.debug("no update");
        }
    }

    /**
     * Returns at once unless isNoDisturb is true. The text names every book in title brackets,
     * with a trailing prompt after the last one. Each inbox line adds the last chapter name unless
     * it is null or the string null.
     */
    private void showUpdateNotification(ArrayList updatedBooks) {

        if (!Reader.getAppInstance().getPageState().isNoDisturb()) {
            return;
        }

        Intent intent = new Intent();

        final ArrayList books = updatedBooks;
        int count = books.size();
        String contentTitle = count + "本书有更新";
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        String contentText = "";
        for (int i = 0; i < count; i++) {
            Book book = (Book)books.get(i);

            contentText += "《" + book.getTextHint() + "》";
            if (i == count - 1) {
                contentText += "点击查看";
            }
            boolean haveName = false;
            if ((book.getLastChapterName() != null) && !"null".equals(book.getLastChapterName())) {
                haveName = true;
            }
            inboxStyle.addLine("《" + ((Book) books.get(i)).getTextHint() + "》" + " " + (haveName ? book.getLastChapterName() : ""));
        }

        // The tap opens ActivityMain with the notify extra set, in a new task.
        intent.setClass(Reader.getInstance(), ActivityMain.class);
        intent.putExtra("notify", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(Reader.getInstance(), 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(Reader.getInstance());
        builder.setAutoCancel(true);
        builder.setStyle(inboxStyle).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager)Reader.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // notifyChapterUpdate uses the same id 50, so either notification replaces the other;
        // recording the id lets cancelNotifications clear it.
        notificationManager.notify(50, notification);
        notifiedIds.add(50);
    }

    /**
     * Returns false only for a non-200 status. Any 200 response, even one with no books, saves the
     * user id and records bookshelf_down, so needsDownload stops requesting; it then returns true.
     */
    private boolean handleDownloadResponse(BaseTask task) {
        Logger.debug("status: " + task.result.statusCode);

        if (200 != task.result.statusCode) {
            Logger.error("download bookshelf failed, status: " + task.result.statusCode);
            return false;
        }

        JSONObject data = task.result.json;
        Reader.getInstance().saveUserId(data);

        SharedPreferences pref = Reader.getInstance().getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("bookshelf_down", true);
        editor.commit();

        JSONArray booksData = data.optJSONArray("books");
        final boolean hasBooks = null != booksData && booksData.length() != 0;
        if (hasBooks) {
            PageManager pageManager = Reader.getInstance().getContentModel();
            SQLiteDatabase db = Reader.getInstance().getDatabase();
            // All inserts run in one transaction, committed after the loop.
            db.beginTransaction();
            // Walking backwards while inserting at index 0 keeps server order: for a server list
            // A, B, C and an existing shelf X, the shelf becomes A, B, C, X.
            for (int i = booksData.length() - 1; i >= 0; --i) {
                JSONObject item = booksData.optJSONObject(i);
                if (null == item) {
                    continue;
                }

                int bookId = item.optInt("id");
                // Ids already on the shelf, and -1, are skipped, so a book is never added twice.
                if (contains(bookId) || bookId == -1) {
                    continue;
                }

                // make sure every book has its book record
                Book book = pageManager.getOrCreatePage(bookId);
                // Server info is applied only to books not yet opened locally.
                if (!book.isOpened()) {
                    book.loadInfo(item, true);
                }
                BookshelfItem shelfItem = new BookshelfItem(book);
                shelfItem.saveToDb();
                books.add(0, shelfItem);
            }
            db.setTransactionSuccessful();
            db.endTransaction();

            refreshLists();
            BookUpdateService.start();
        }

        return true;
    }

    /**
     * Only on a 200 status, the change time captured at upload start becomes bookshelf_up. Edits
     * made since then keep the two times different, which triggers another upload later.
     */
    private void handleUploadResponse(BaseTask task) {
        Logger.debug("status: " + task.result.statusCode);
        if (200 != task.result.statusCode) {
            Logger.error("upload bookshelf failed, status: " + task.result.statusCode);
            return;
        }

        Reader.getInstance().saveUserId(task.result.json);

        SharedPreferences pref = Reader.getInstance().getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("bookshelf_up", pendingUploadTime);
        editor.commit();
    }

    /**
     * Multiplies by a long, so the seconds value is converted without int overflow; for example,
     * 600 gives 600000.
     */
    public long updateIntervalMillis() {
        return updateInterval * 1000L;
    }

    /**
     * Only enabling has an effect here: it cancels shelf update notifications.
     */
    @Override
    public void setSyncEnabled(boolean enabled) {
        if (enabled) {
            cancelNotifications();
        }
    }

    /**
     * Uses the same isNoDisturb gate as showUpdateNotification. The title is the book title
     * followed by the added chapter count from add, the text is the new chapter name, and the
     * launch intent carries the book id as book_tag.
     */
    private void notifyChapterUpdate(int bookId, String title, String newName, int add) {
        if (!Reader.getAppInstance().getPageState().isNoDisturb()) {
            return;
        }

        Logger.debug("id: " + bookId);

        Context context = Reader.getInstance();
        String contentTitle = title + "更新了" + add + "章";
        String contentText = newName;
        Notification notification = new Notification(R.drawable.ic_launcher, contentTitle, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent(Reader.getInstance(), ActivityMain.class);
        intent.putExtra("book_tag", bookId);
        PendingIntent pendingIntent = Reader.getInstance().createLaunchIntent(intent, bookId);

        notification.setLatestEventInfo(context, "《" + title + "》", contentText, pendingIntent);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(50, notification);
        notifiedIds.add(50);

    }

    /**
     * Cancels every recorded id, then empties the static set.
     */
    private void cancelNotifications() {
        Logger.debug("enter");

        Context context = Reader.getInstance();
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Iterator iterator = notifiedIds.iterator(); iterator.hasNext();) {
            int id = (Integer)iterator.next();
            nm.cancel(id);
        }
        notifiedIds.clear();
    }

    /**
     * Does nothing without a network, or when connected is true but the current network is not
     * Wi-Fi. Otherwise, a shelf never downloaded starts a download whose success leads to an
     * upload check; an already downloaded shelf goes straight to the upload check.
     */
    public void onWifiChanged(boolean connected) {
        Logger.debug("wifi_only: " + connected);

        if (!Reader.getInstance().checkNetwork(false))
            return;

        if (connected && !NetworkUtil.isWifi(Reader.getInstance()))
            return;

        if (!needsDownload())
            uploadIfChanged();
    }

    /**
     * True while bookshelf_down is unset, starting a download only if none is pending; false once
     * a download has succeeded.
     */
    private boolean needsDownload() {
        boolean hasDown = Reader.getInstance().getPreferences()
                .getBoolean("bookshelf_down", false);
        Logger.debug("has_download: " + hasDown);
        if (!hasDown) {
            if (null == downloadRequest) {
                requestDownload();
            }

            return true;
        }

        return false;
    }

    /**
     * Uploads when the last change time differs from the last uploaded one and no upload is
     * pending; for example, change 2000 with upload 1000 starts an upload and remembers 2000.
     */
    private void uploadIfChanged() {
        SharedPreferences pref = Reader.getInstance().getPreferences();
        long uploadTime = pref.getLong("bookshelf_up", 0);
        long changeTime = pref.getLong("bookshelf_change", 0);
        Logger.debug("upload_time: " + uploadTime + ", change_time: " + changeTime);

        if (uploadTime != changeTime && null == uploadRequest) {
            requestUpload();
            pendingUploadTime = changeTime;
        }
    }

    /**
     * Sends only the common request parameters; the result comes back through onTaskFinished.
     */
    private void requestDownload() {
        Logger.debug("enter");
        JSONObject params = new JSONObject();
        Reader.getInstance().fillRequestParams(params);

        NetClient client = Reader.getInstance().getRequestHelper();
        downloadRequest = new JsonTask(ServerUrls.getBookshelfUrl(), client, true, params, this);
        Reader.getInstance().getImageQueue().enqueue(downloadRequest);
    }

    /**
     * Sends at most 50 items in list order, each as its Book record JSON, with the id field taken
     * from getLength. A JSONException jumps past the put, so the books array is not added.
     */
    private void requestUpload() {
        Logger.debug("enter");
        JSONObject params = new JSONObject();
        JSONArray booksData = new JSONArray();
        try {
            Reader.getInstance().fillRequestParams(params);
            for (Iterator iterator = books.iterator(); iterator.hasNext();) {
                BookshelfItem item = (BookshelfItem)iterator.next();
                Book book = item.toBookRecord();
                JSONObject bookData = book.toJson();
                bookData.put("id", book.getLength());
                booksData.put(bookData);
                if (booksData.length() >= 50) {
                    break;
                }
            }
            params.put("books", booksData);
        } catch (JSONException e) {
            // ignore
        }
        NetClient client = Reader.getInstance().getRequestHelper();
        uploadRequest = new JsonTask(ServerUrls.setBookshelfUrl(), client, true, params, this);
        Reader.getInstance().getImageQueue().enqueue(uploadRequest);
    }

    /**
     * Set when load starts a download task, and checked so that later calls do not start another.
     */
    AsyncTask refreshTask;

    /**
     * Works from displayBooks, so the recommendation entry is never passed to ShelfDownloadTask;
     * an empty shelf only shows a toast.
     */
    @Override
    public void load() {
        if (this.displayBooks.isEmpty()) {
            Reader.getInstance().showToast("书架里没有小说，快去添加几本吧！", Toast.LENGTH_SHORT);
        } else {
            Reader.getInstance().showToast("正在检查需要下载的章节", Toast.LENGTH_SHORT);
            if (null == refreshTask) {
                refreshTask = new ShelfDownloadTask(this, this.displayBooks);
                refreshTask.execute(new Void[0]);
            }
        }
    }

    /**
     * Only reloads the recommendation entry; saved rows are not reread.
     */
    @Override
    public void reloadAll() {
        loadRecommendBook();
    }

    @Override
    public int getUnreadCount() {
        return displayBooks.size();
    }

    /**
     * index is a position in displayBooks, not a book id.
     */
    @Override
    public BookshelfEntry getItemById(int index) {
        return (BookshelfEntry)displayBooks.get(index);
    }

    /**
     * Requests the preset book list; ShelfResultListener receives the response.
     */
    @Override
    public void refresh() {
        JSONObject params = new JSONObject();
        ServerUrls.addCommonHeaders(params);
        String url = ServerUrls.getPrebookUrl();
        NetClient client = Reader.getInstance().getRequestHelper();
        JsonTask request = new JsonTask(url, client, "", new ShelfResultListener(this));
        request.start();
    }

    /**
     * Sets setPreBook to 0 first, then imports only into an empty shelf, visiting items from last
     * to first and passing each id and name to the layout info's rename. Any exception, such as
     * invalid content or a missing data array, falls back to the bundled preloadbook.txt asset
     * read under the Data key; errors there are only printed.
     */
    void importPreloadBooks(String content) {
        try {
            UserSettingCache.getInstance().putSetting("setPreBook", "0");
            if (this.displayBooks.size() <= 0) {
                JSONObject data = new JSONObject(content);
                JSONArray booksData = data.optJSONArray("data");

                for (int i = booksData.length() - 1; i >= 0; --i) {
                    JSONObject item = booksData.optJSONObject(i);
                    Reader.getAppInstance().getLayoutInfo().rename(item.optInt("bookid"), item.optString("bookname"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            try {
                String serialNumStr = readPreloadFile();
                JSONObject obj = new JSONObject(serialNumStr);
                JSONArray arry = obj.optJSONArray("Data");

                for (int i = arry.length() - 1; i >= 0; --i) {
                    JSONObject item = arry.optJSONObject(i);
                    Reader.getAppInstance().getLayoutInfo().rename(item.optInt("bookid"), item.optString("bookname"));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. Any
     * failure is printed, and the initial empty string is returned.
     */
    private String readPreloadFile() {
        String s = "";

        try {
            InputStream in = Reader.getInstance().getAssets().open("preloadbook.txt");
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            s = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

}
