/*
 * Downloads every free chapter of a book that has no local file, asking the file server for
 * batches of up to 50 chapter ids and unzipping each reply into the book directory. It starts at
 * the reading chapter, so earlier chapters are not fetched. A static set of book ids marks
 * downloads from construction until onFinished, which is what Book.isDownloading checks. Progress
 * and the final result are shown as a notification with a progress bar or, without notifications,
 * as a toast; completion arrives through the shared DownloadListener.
 */
package cn.cydevex.reader.model.cache;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.cydevex.util.io.JsonFileUtil;
import cn.cydevex.net.BaseTask;
import cn.cydevex.net.Result;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AccountManager;

import java.io.File;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDownloader extends BaseTask {
    private final Catalog catalog;
    private final int bookId;
    private final String bookName;
    private final String dirPath;
    private int cursor;
    private int percent;
    private final Notification n;
    public final boolean showNotification;
    private final String token;

    /**
     * Shared completion callback for every download task.
     */
    private static TaskCallback listener = new DownloadListener();
    /**
     * Book ids from construction until onFinished; queued tasks count as downloading too.
     */
    private static HashSet activeBookIds = new HashSet();

    public static BookDownloader create(Book book, String dirPath, boolean showNotification) {
        String token = null;
        String url;
        if (book.copyright) {
            url = ServerUrls.buildFileServerUrl("download_copyright_book.php");
            token = AccountManager.getInstance().getToken();
        } else {
            url = ServerUrls.buildFileServerUrl("download_book.php");
        }
        return new BookDownloader(url, token,
                book.getLength(), book.getTextHint(), dirPath, book.loadCatalog(),
                showNotification);
    }

    private BookDownloader(String url, String token, int bookId, String bookName, String dirPath, Catalog catalog,
                           boolean showNotification) {
        super(url, Reader.getInstance().getRequestHelper(), listener);
        this.token = token;
        this.bookId = bookId;
        this.bookName = bookName;
        this.dirPath = dirPath;
        this.catalog = catalog;
        this.showNotification = showNotification;
        if (showNotification) {
            String text = bookName + "已加入下载列表";
            n = new Notification(R.drawable.icon, text, System.currentTimeMillis());
            n.contentView = new RemoteViews(Reader.getInstance().getPackageName(),
                    R.layout.notify_download);
            int id = notificationId(bookId);
            Intent intent = new Intent(Reader.getInstance(), ActivityMain.class);
            n.contentIntent = Reader.getInstance().createLaunchIntent(intent, id);
            updateNotification(STATE_PENDING, bookName, id, n, 0);
        } else {
            n = null;
        }
        // The id is registered when the task is created, before it is queued or run.
        activeBookIds.add(this.bookId);
    }

    private String getZipPath() {
        return dirPath + "chapters.zip";
    }

    @Override
    protected void runRequest() {
        // One before the reading chapter, since buildBatchRequest increments before it looks.
        cursor = catalog.getReadingIndex() - 1;
        result = new Result();
        // Preset to success, so a book with nothing left to fetch finishes as a success.
        result.statusCode = 200;
        publishProgress();
        for (;;) {
            JSONObject request = buildBatchRequest();
            if (request == null) {
                break;
            }
            if (token != null) {
                try {
                    request.put("token", token);
                } catch (JSONException e) {
                }
            }

            result = client.downloadFile(this, url, getZipPath(), request, false, false, null);
            if (200 != result.statusCode) {
                break;
            }
            if (!JsonFileUtil.unzip(getZipPath(), dirPath)) {
                // A failed unzip is marked with status 0 so onFinished reports a failure.
                result.statusCode = 0;
                break;
            }

            // Percentage of the catalog walked so far, for example cursor 50 of 200 chapters gives
            // 25.
            percent = 100 * cursor / catalog.getCount();
            publishProgress();
        }
        new File(getZipPath()).delete();
    }

    @Override
    protected void onProgressUpdate(Object... values){
        if (showNotification) {
            // State 1 is the in-progress notification.
            updateNotification(1, bookName, notificationId(bookId), n, percent);
        }
    }

    /**
     * Gathers the next chapter ids, skipping paid chapters and ones already on disk, up to 50.
     * Returns null when none remain, which ends the download loop.
     */
    private JSONObject buildBatchRequest() {
        JSONArray cids = new JSONArray();
        while (cids.length() < 50) {
            ++cursor;
            if (cursor >= catalog.getCount()) {
                break;
            }
            if (catalog.isChargeable(cursor)) {
                continue;
            }
            int chapterId = catalog.getChapterId(cursor);
            if (Book.chapterFile(dirPath, chapterId).exists()) {
                continue;
            }
            cids.put(chapterId);
        }
        if (cids.length() == 0) {
            return null;
        }
        JSONObject request = new JSONObject();
        try {
            if (token != null) {
                request.put("token", token);
            }
            request.put("id", bookId);
            request.put("cids", cids);
        }
        catch (JSONException exc) {
        }
        return request;
    }

    public static boolean isDownloading(int bookId) {
        return activeBookIds.contains(bookId);
    }

    public static void onFinished(BookDownloader task) {
        activeBookIds.remove(task.bookId);

        String text;
        int state;
        // A missing result or any status other than 200 counts as a failure.
        if (task.result == null || 200 != task.result.statusCode) {
            text = task.bookName + "下载失败";
            state = STATE_ERROR;
        } else {
            text = task.bookName + "下载成功";
            task.percent = 100;
            state = STATE_FINISHED;
        }
        if (task.showNotification) {
            // A new auto-cancelling notification replaces the progress one, since both use the
            // same id.
            Notification n = new Notification(R.drawable.icon, text, System.currentTimeMillis());
            n.flags = Notification.FLAG_AUTO_CANCEL;
            n.contentView = new RemoteViews(Reader.getInstance().getPackageName(),
                    R.layout.notify_download);
            int id = notificationId(task.bookId);
            Intent intent = new Intent(Reader.getInstance(), ActivityMain.class);
            n.contentIntent = Reader.getInstance().createLaunchIntent(intent, id);
            updateNotification(state, task.bookName, id, n, task.percent);
        } else {
            Reader.getInstance().showToast(text, 0);
        }
    }

    private static int notificationId(int bookId) {
        // Offsets the book id so download notifications get their own id range.
        return 10000000 + bookId;
    }

    private final static int STATE_PENDING = 0;
    private final static int STATE_ERROR = -1;
    private final static int STATE_PROGRESS = 1;
    private final static int STATE_FINISHED = 2;

    private static void updateNotification(int state, String bookName,
                                           int id, Notification n, int percent) {
        String text;
        if (state == STATE_PENDING) {
            text = bookName + "等待下载中";
        } else if (STATE_PROGRESS == state) {
            text = bookName + ": " + percent + "%";
        } else if (STATE_FINISHED == state) {
            text = bookName + "下载成功";
        } else if (STATE_ERROR == state) {
            text = bookName + "下载失败";
        } else {
            text = bookName;
        }
        n.contentView.setTextViewText(R.id.download_title, text);
        n.contentView.setProgressBar(R.id.download_progress, 100, percent, false);
        NotificationManager nm = (NotificationManager) Reader.getInstance()
                .getSystemService(Reader.getInstance().NOTIFICATION_SERVICE);
        nm.notify(id, n);
    }
}
