/*
 * Downloads chapter files for one book. requestChapter fetches the chapter the reader asked for
 * and marks it current; prefetchChapters queues upcoming free chapters that are not saved yet.
 * Every started DownloadTask is recorded in pendingTasks with its chapter id. onTaskFinished maps
 * the task back and reports the current chapter to Book.notifyLoadFinished. After a success with
 * no task pending, it starts the next queued chapter.
 */
package cn.cydevex.reader.model.cache;

import cn.cydevex.util.Logger;
import cn.cydevex.net.BaseTask;
import cn.cydevex.net.DownloadTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.NetworkUtil;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AccountManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 章节下载器
 */
public class ChapterDownloader implements TaskCallback {

    /**
     * Weak, so results arriving after the book is collected are dropped in onChapterResult.
     */
    private final WeakReference<Book> readerRef;

    /**
     * Running DownloadTask mapped to its Integer chapter id; containsValue tells whether a chapter
     * is already in flight.
     */
    private HashMap pendingTasks;

    private final int bookId;

    LinkedList waitingChapters = new LinkedList();

    /**
     * Only this chapter's result is forwarded to the book; clearQueue resets it to 0.
     */
    private int currentChapterId;

    /**
     * Reading position plus 1 at the last prefetch; the same value makes prefetchChapters return
     * early.
     */
    private int lastPrefetchIndex;

    public ChapterDownloader(Book reader) {
        pendingTasks = new HashMap();
        readerRef = new WeakReference<Book>(reader);
        bookId = reader.getLength();
    }

    public void clearQueue() {
        waitingChapters.clear();
        currentChapterId = 0;
        lastPrefetchIndex = 0;
    }

    /**
     * Downloads the chapter at chapterIndex and marks it current, so its result reaches
     * book.notifyLoadFinished. Returns false only when the network check fails, and true also
     * when the chapter is already downloading.
     */
    public boolean requestChapter(int chapterIndex, String savePath) {
        Logger.info("index: " + chapterIndex + ", path: " + savePath);
        if (!Reader.getInstance().checkNetwork(true))
            return false;

        Book book = readerRef.get();
        Catalog catalog = book.loadCatalog();
        currentChapterId = catalog.getChapterId(chapterIndex);
        // A chapter already in flight is not started again; its result still reaches the book
        // because currentChapterId now matches it.
        if (!pendingTasks.containsValue(currentChapterId)) {
            // start download
            startDownload(currentChapterId, savePath);
            waitingChapters.remove((Integer) currentChapterId);
        }
        return true;
    }

    private void startDownload(int chapterId, String savePath) {
        Logger.info("chapter_id: " + chapterId);
        Book book = readerRef.get();

        JSONObject postData = new JSONObject();
        try {
            postData.put("id", bookId);
            postData.put("cid", chapterId);
            if (book.copyright && AccountManager.getInstance().isLoggedIn()) {
                postData.put("token", AccountManager.getInstance().getToken());
            }
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(postData);

        String url;
        if (book.copyright) {
            url = ServerUrls.buildChapterUrl("download_copyright_chapter.php");
        } else {
            url = ServerUrls.buildChapterUrl("download_chapter.php");
        }
        NetClient requestHelper = Reader.getInstance().getRequestHelper();
        DownloadTask task = new DownloadTask(url, requestHelper, savePath, postData, false, false, this);
        // Recorded before start so that a finish callback can find the task.
        pendingTasks.put(task, chapterId);
        task.start();
    }

    /**
     * Scans at most 20 positions after the reading one and queues free chapters with no saved
     * file: 4 on Wi-Fi, 2 otherwise. Example on mobile data, reading position 9: if 10 is
     * chargeable and 11 is already saved, then 12 and 13 are queued.
     */
    public void prefetchChapters(Book book, Catalog catalog) {
        int index = catalog.getReadingIndex() + 1;
        if (index == lastPrefetchIndex) { // 已经prefetch过该章节了
            return;
        }
        if (!Reader.getInstance().checkNetwork(false)) {
            return;
        }
        waitingChapters.clear();

        int prefetch_num;
        if (NetworkUtil.isWifi(Reader.getInstance())) {
            prefetch_num = 4;
        } else {
            prefetch_num = 2;
        }

        for (int idx = 0; idx < 20; idx++) { // 最多向后20章
            int chapter_index = index + idx;
            if (chapter_index >= catalog.getCount())
                break; // 没有更多的章节了
            int chapter_id = catalog.getChapterId(chapter_index);
            if (!catalog.isChargeable(chapter_index)) { // 跳过可付费章节
                if (!book.getChapterFile(chapter_id).exists()) { // 跳过已下载章节
                    // download chapter id
                    if (!pendingTasks.containsValue(chapter_id))
                        waitingChapters.add(chapter_id);
                    // Chapters already downloading use up the budget too, so they count toward the
                    // 2 or 4.
                    if ((--prefetch_num) <= 0) {
                        break;
                    }
                }
            }
        }
        Logger.info("waiting num: " + waitingChapters.size());

        // start download
        if (pendingTasks.size() == 0)
            downloadNextWaiting(book);
        lastPrefetchIndex = index;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // Any status other than HTTP 200 counts as failure.
        boolean succ = (HttpURLConnection.HTTP_OK == task.result.statusCode);
        Integer id = (Integer) pendingTasks.remove(task);
        if (null == id) {
            Logger.warn("unknow task: " + task);
            return;
        }
        onChapterResult(id.intValue(), succ);
    }

    private void onChapterResult(int chapterId, boolean succ) {
        Logger.info("chapter_id: " + chapterId + ", succ: " + succ);
        Book book = readerRef.get();
        if (null == book) {
            return;
        }
        // Prefetched chapters finish silently; only the current one is reported, with success or
        // failure.
        if (chapterId == currentChapterId)
            book.notifyLoadFinished(succ);
        if (succ) {
            if (pendingTasks.size() == 0)
                downloadNextWaiting(book);
        }
    }

    /**
     * Discards queued ids whose file now exists and starts at most one download per call.
     */
    private void downloadNextWaiting(Book book) {
        while (waitingChapters.size() != 0) {
            int chapterId = ((Integer) waitingChapters.removeFirst()).intValue();
            File file = book.getChapterFile(chapterId);
            if (!file.exists()) {
                startDownload(chapterId, file.getPath());
                break;
            }
        }
    }

}
