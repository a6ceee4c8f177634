/*
 * Holds one book's reading position, its local chapter files and its catalog, and serves chapter
 * text to a page view through the Page and TaskCallback interfaces, several of whose methods are
 * used here for other jobs (getLength returns the book id, isDirty opens the book, layout closes
 * it, measure reads text). The position is a chapter in the Catalog plus a character offset
 * (readOffset) and a progress value in ten-thousandths, kept as compact JSON through BookmarkDao.
 * Opening loads book.dat and may start a catalog request. measure fills a buffer from a
 * two-chapter PageCache backed by one file per chapter id, and setVisible then moves the offset.
 * Catalog replies arrive in onTaskFinished, which stores them and resumes any parked measure or
 * BookDownloader.
 */
package cn.cydevex.reader.model.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.cydevex.util.BaseAsyncTask;
import cn.cydevex.util.CommonUtils;
import cn.cydevex.util.Logger;
import cn.cydevex.util.io.JsonFileUtil;
import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.database.BookmarkDao;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.bookshelf.Bookshelf;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Book implements Page, TaskCallback {
    private final int bookId;
    private String name;
    boolean copyright;
    private String dirPath;
    /**
     * Chapter id of the reading position; toJson refreshes it from the loaded catalog.
     */
    private int readChapterId;
    /**
     * Character offset into the reading chapter; 0 means the chapter's start.
     */
    private int readOffset;
    private int catalogTime;
    int readChapterIndex;

    /**
     * Page size in characters, set through setIndex and used as the step for page turns.
     */
    private int pageSize;
    private PageCache cache;
    private int chapterCount;
    private int lastChapterIndex;
    private String lastChapterName;
    private int chapterLength;

    /**
     * Registered PageViewCallback objects; being a set, adding the same listener twice keeps one
     * entry.
     */
    private HashSet listeners = new HashSet();
    /**
     * Reading progress in the chapter, 0 to 10000.
     */
    private int progress;

    private int status;
    private int imageStatus;
    /**
     * Status code of the last readChapterChars call, using the same codes as measure.
     */
    public int lastResult = 0;
    private boolean opened;
    private Catalog catalog;
    private ChapterDownloader prefetcher;
    /**
     * Catalog request in flight, or null; while it is set, no second request is started.
     */
    private BaseTask request;
    /**
     * Download parked until the catalog request finishes; finishLoad queues it or reports it as
     * failed.
     */
    private BookDownloader pendingDownload;
    /**
     * Set when measure had to wait for the catalog; finishLoad then repeats measure with
     * pendingOffset as the direction.
     */
    private boolean pendingLoad;
    private int pendingOffset;
    /**
     * Set by any position change and cleared in layout; it decides whether invalidate stamps
     * lastReadTime.
     */
    private boolean timeDirty;
    private int lastReadTime;

    public Book(int id) {
        bookId = id;
        prefetcher = new ChapterDownloader(this);
        // If no book directory is available yet, dirPath stays null and ensureDirectory retries
        // later.
        initDirPath();
        loadLocalInfo();
    }

    @Override
    public int getLength() {
        // Returns the book id; BookDownloader.create reads the id through this method.
        return bookId;
    }

    public boolean isOpened() {
        return opened;
    }

    public int getLastReadTime() {
        return lastReadTime;
    }

    private void loadLocalInfo() {
        JSONObject obj = BookmarkDao.load(bookId);
        if (obj != null) {
            loadInfo(obj, false);
        }
    }

    /**
     * Copies the stored bookmark keys into the fields, with a missing key read as 0 and a missing
     * name keeping the current one. Whatever save is, notifyInfoChanged writes the state again
     * through saveInfo.
     */
    public void loadInfo(JSONObject oInfo, boolean save) {
        readChapterIndex = oInfo.optInt("rci");
        readChapterId = oInfo.optInt("rcid");
        readOffset = oInfo.optInt("rcp");
        copyright = (1 == oInfo.optInt("cr"));
        name = oInfo.optString("n", name);
        status = oInfo.optInt("s");
        imageStatus = oInfo.optInt("cs");
        catalogTime = oInfo.optInt("ut");
        chapterCount = oInfo.optInt("cc");
        lastChapterIndex = oInfo.optInt("lci");
        lastChapterName = oInfo.optString("lcn");
        lastReadTime = oInfo.optInt("lrt");
        if (save) {
            BookmarkDao.save(bookId, oInfo);
        }

        notifyInfoChanged();
    }

    private void saveInfo() {
        JSONObject bookmark = toJson();
        BookmarkDao.save(bookId, bookmark);
    }

    public JSONObject toJson() {
        // Only a catalog that has chapters can supply the current chapter id; otherwise the stored
        // id is kept.
        if (catalog != null && catalog.getCount() != 0) {
            readChapterId = catalog.getReadingChapterId();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("lrt", lastReadTime);
            json.put("rci", readChapterIndex);
            json.put("rcid", readChapterId);
            json.put("rcp", readOffset);
            // The key is written only when set, so on reload its absence reads as false.
            if (copyright) {
                json.put("cr", 1);
            }
            json.put("n", name);
            json.put("s", status);
            json.put("cs", imageStatus);
            json.put("ut", catalogTime);
            json.put("cc", chapterCount);
            json.put("lci", lastChapterIndex);
            json.put("lcn", lastChapterName);
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    public String getTextHint() {
        return name;
    }

    @Override
    public void setText(String text) {
        // An empty name is logged and ignored, so the previous name stays.
        if (TextUtils.isEmpty(text)) {
            Logger.error("invalid name: " + text);
        } else {
            name = text;
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setStateListener(PageStateListener listener) {

    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    /**
     * Opens the book for reading: fails with a storage toast when the directory can't be made,
     * loads the catalog, starts a catalog request when it is empty or stale, and creates a fresh
     * PageCache.
     */
    @Override
    public boolean isDirty() {
        Logger.debug("enter");
        if (!ensureDirectory()) {
            Reader.getInstance().showToast("SD卡不可用，请检查！", 0);
            return false;
        }
        loadCatalog();
        if (catalog.isCatalogEmpty()) {
            loadChapterFromNetwork(true, false);
        } else if (catalog.needsRefresh()) {
            loadChapterFromNetwork(false, false);
        }
        cache = new PageCache();
        opened = true;
        return true;
    }

    private boolean initDirPath() {
        String bookDir = Reader.getInstance().getBookDir();
        if (bookDir == null) {
            return false;
        }
        // One directory per book, for example the book directory followed by "42/" for book id 42;
        // chapterFile relies on the trailing slash.
        dirPath = bookDir + bookId + "/";
        return true;
    }

    private boolean ensureDirectory() {
        if (dirPath == null && !initDirPath()) {
            return false;
        }

        File file = new File(dirPath);
        // A plain file in the directory's place is deleted so mkdirs can create the directory.
        if (!file.isDirectory()) {
            if (file.exists()) {
                file.delete();
            }
            if (!file.mkdirs()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidate() {
        if (catalog == null) {
            Logger.error("m_catalog is null!");
            return;
        }
        // The read time, in whole seconds, changes only when the position moved since the last
        // layout.
        if (timeDirty) {
            lastReadTime = (int) (System.currentTimeMillis() / 1000);
        }
        saveInfo();
    }

    /**
     * Closes the book: drops the cache and prefetch queue and cancels any parked measure.
     * refreshBook must receive timeDirty before it is cleared.
     */
    @Override
    public void layout() {
        cache = null;
        prefetcher.clearQueue();
        pendingLoad = false;
        opened = false;
        Reader.getInstance().getBookModel().refreshBook(this, timeDirty);
        timeDirty = false;
    }

    /**
     * Fills chars and returns the number of characters, or a negative code: -1 failure, -2 waiting
     * for a download, -3 no chapter before, -4 end of the book, -5 paid chapter. A direction of -1
     * asks for the text ending at the current offset, 1 for the text one page after it, and any
     * other value for the text starting at it.
     */
    @Override
    public int measure(char[] chars, int direction) {
        if (catalog == null || cache == null) {
            Reader.getInstance().showToast("unexpected, m_catalog: "
                    + catalog + ", m_cache: " + cache, 0);
            return -1;
        }
        if (catalog.getCount() == 0) {
            // needs to refresh
            if (loadChapterFromNetwork(false, true)) {
                pendingLoad = true;
                pendingOffset = direction;
                return -2;
            } else {
                return -1;
            }
        }

        int result;
        if (-1 == direction) {
            result = readCurrentChapter(chars);
        } else if (1 == direction){
            result = readNextChapter(chars);
        } else {
            result = readPreviousChapter(chars);
        }
        // Each read that reaches this point queues nearby chapters for background download.
        prefetcher.prefetchChapters(this, catalog);
        return result;
    }

    /**
     * Returns false only when the network check fails; true means a request was started or one is
     * already running. With next set and chapters known, the id of the last catalog chapter goes
     * out as "cid".
     */
    public boolean loadChapterFromNetwork(boolean next, boolean toast) {
        if (!Reader.getInstance().checkNetwork(toast)) {
            return false;
        }
        if (request == null) {
            JSONObject request = new JSONObject();
            try {
                request.put("id", bookId);
                // loadCatalog here makes sure catalog is not null before getChapterId is called.
                if (next && loadCatalog().getCount() > 0) {
                    request.put("cid", catalog.getChapterId(catalog.getCount() - 1));
                }
            } catch (JSONException e) {
            }
            ServerUrls.addCommonHeaders(request);
            NetClient client = Reader.getInstance().getRequestHelper();
            this.request = new JsonTask(ServerUrls.getQueryCatalogUrl(), client, true, request, this);
            this.request.start();
        }
        return true;
    }

    // Returns the chapter length, or a negative code when the chapter is not available locally.
    private int loadChapterCached(int chapterIndex, int chapterId) {
        // A cached length of 0 counts as a miss, so an empty chapter is reloaded each time.
        int len = cache.getLength(chapterId);
        if (len > 0) {
            return len;
        }
        File file = getChapterFile(chapterId);
        if (!file.exists()) {
            // A missing paid chapter is never requested here; a free one is handed to the
            // prefetcher, which gives -2 when it accepts.
            if (loadCatalog().isChargeable(chapterIndex)) {
                return -5;
            } else {
                if (prefetcher.requestChapter(chapterIndex, file.getPath())) {
                    return -2;
                } else {
                    return -1;
                }
            }
        }
        String content = JsonFileUtil.readText(file, "GBK");
        // A fixed notice line is prepended, so chapter lengths and offsets include it.
        content = "（该网页已经技术转码）\n" + content;
        cache.put(chapterId, content);
        return content.length();
    }

    private int readCurrentChapter(char[] chars) {
        int chapterIndex = catalog.getReadingIndex();
        // At offset 0 the text comes from the end of the chapter before; at the first chapter
        // there is none and -3 is returned.
        if (readOffset == 0 && --chapterIndex < 0) {
            return -3;
        }
        int chapterId = catalog.getChapterId(chapterIndex);

        int result = loadChapterCached(chapterIndex, chapterId);
        if (result >= 0) {
            int offset = (readOffset == 0 ? cache.getLength(chapterId) : readOffset);
            // Takes up to chars.length characters ending at offset: with offset 1500 and a
            // 1000-char buffer it copies characters 500 to 1499; with offset 600 it copies 0 to
            // 599.
            int start = (offset > chars.length ? offset - chars.length : 0);
            result = cache.copyChars(chapterId, start, chars, offset - start);
        }
        return result;
    }


    /**
     * Returns the whole text of the chapter chosen as in readCurrentChapter, or null with the
     * reason left in lastResult.
     */
    public char[] readChapterChars() {
        int chapterIndex = catalog.getReadingIndex();
        if (readOffset == 0 && --chapterIndex < 0) {
            lastResult = -3;
            return null;
        }
        int chapterId = catalog.getChapterId(chapterIndex);

        lastResult = loadChapterCached(chapterIndex, chapterId);
        if (lastResult >= 0) {
            char[] result = new char[lastResult];
            cache.copyChars(chapterId, 0, result, lastResult);
            return result;
        }
        return null;
    }

    private int readNextChapter(char[] chars) {
        // One page past the current offset; for example offset 3000 plus page 800 is 3800, which
        // in a 3500-char chapter moves to offset 0 of the next chapter.
        int offset = readOffset + pageSize;
        int chapterIndex = catalog.getReadingIndex();
        if (offset >= chapterLength) {
            if (++chapterIndex >= catalog.getCount()) {
                // Past the last chapter, an empty catalog starts a request and parks this call;
                // otherwise the book has ended and -4 is returned.
                if (catalog.isCatalogEmpty()) {
                    if (loadChapterFromNetwork(true, true)) {
                        pendingLoad = true;
                        pendingOffset = 1;
                        return -2;
                    } else {
                        return -1;
                    }
                } else {
                    return -4;
                }
            }
            offset = 0;
        }
        int chapterId = catalog.getChapterId(chapterIndex);

        int result = loadChapterCached(chapterIndex, chapterId);
        if (result >= 0) {
            result = cache.copyChars(chapterId, offset, chars, chars.length);
        }
        return result;
    }

    private int readPreviousChapter(char[] chars) {
        int chapterIndex = catalog.getReadingIndex();
        int chapterId = catalog.getChapterId(chapterIndex);

        int result = loadChapterCached(chapterIndex, chapterId);
        if (result >= 0) {
            // A chapterLength of 0 (after opening or resetPosition) is filled in from the loaded
            // text, an offset past the end is reset to 0, and progress is recomputed.
            if (chapterLength == 0) {
                chapterLength = result;
                if (readOffset >= chapterLength) {
                    readOffset = 0;
                }
                updateProgressFromOffset();

            }
            result = cache.copyChars(chapterId, readOffset, chars, chars.length);
        }
        return result;
    }

    public File getChapterFile(int chapterId) {
        return chapterFile(dirPath, chapterId);
    }

    /**
     * Chapter files are named by chapter id directly under the book directory; BookDownloader uses
     * the same layout.
     */
    public static File chapterFile(String dirPath, int chapterId) {
        return new File(dirPath + chapterId);
    }

    @Override
    public void setIndex(int idx) {
        pageSize = idx;
    }

    /**
     * Commits a page turn. Forward: the offset grows by one page and past the chapter end moves to
     * offset 0 of the next chapter. Backward from offset 0: the offset goes to the last page of
     * the previous chapter, so a 5000-char chapter with 800-char pages starts at 4200. Otherwise
     * it goes back one page, not below 0.
     */
    @Override
    public void setVisible(boolean next) {
        timeDirty = true;
        if (next) {
            readOffset += pageSize;
            if (readOffset >= chapterLength) {
                catalog.nextChapter();
                readOffset = 0;
                // The new chapter may not be cached yet, which gives length 0 until
                // readPreviousChapter measures it.
                chapterLength = cache.getLength(catalog.getReadingChapterId());
                notifyInfoChanged();
            }
        } else {
            if (readOffset == 0) {
                catalog.previousChapter();
                chapterLength = cache.getLength(catalog.getReadingChapterId());
                readOffset = chapterLength > pageSize ? (chapterLength - pageSize) : 0;
                notifyInfoChanged();
            } else {
                readOffset = (readOffset > pageSize ? (readOffset - pageSize) : 0);
            }
        }
        updateProgressFromOffset();
    }

    @Override
    public int getLineHeight() {
        // Returns the progress in ten-thousandths.
        return progress;
    }

    @Override
    public void setOffset(int progress) {
        this.progress = progress;
        notifyProgress();

        // Converts progress to an offset using long arithmetic to avoid overflow: 2500 in a
        // 5000-char chapter gives offset 1250.
        int offset = (int)((long)chapterLength * progress / 10000);
        if (offset != readOffset) {
            timeDirty = true;
            boolean forward = offset > readOffset;
            readOffset = offset;
            // The seek direction is passed to listeners as setMenuVisible only when the offset
            // really changed.
            notifyDownloadState(forward);
        }
    }

    private void updateProgressFromOffset() {
        // With no known chapter length the division can't be done, so a toast is shown and
        // progress is left as is.
        if (chapterLength == 0) {
            Reader.getInstance().showToast("unexpected, m_chapter_len: "
                    + chapterLength, 0);
            return;
        }
        // Inverse of setOffset: offset 1250 in a 5000-char chapter gives 2500.
        int progress = (int)((long)readOffset * 10000 / chapterLength);
        if (progress != this.progress) {
            this.progress = progress;
            notifyProgress();
        }
    }

    private void notifyProgress() {
        Logger.debug("m_progress: " + this.progress);
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            PageViewCallback callback = (PageViewCallback)it.next();
            callback.updateProgress(this.progress);
        }
    }

    private void notifyDownloadState(boolean visible) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            PageViewCallback callback = (PageViewCallback)it.next();
            callback.setMenuVisible(visible);
        }
    }

    @Override
    public CatalogHost getCatalog() {
        return loadCatalog();
    }

    /**
     * Creates the catalog once, positioned at the saved chapter index, and fills it from book.dat
     * when that file exists. Parse errors are shown as a toast and the catalog is returned as it
     * stands.
     */
    public Catalog loadCatalog() {
        if (catalog != null) {
            return catalog;
        }
        Logger.debug("m_id: " + bookId);
        catalog = new Catalog(this, readChapterIndex);
        File catalogFile = catalogFile();
        if (!catalogFile.exists()) {
            return catalog;
        }
        try {
            FileInputStream in = new FileInputStream(catalogFile);
            // The whole file is read in one call into a buffer sized by available().
            byte buf[] = new byte[in.available()];
            in.read(buf);
            in.close();
            String json = new String(buf, "GBK");
            JSONObject request = new JSONObject(json);
            applyCatalog(request, false);
        }
        catch (Exception e) {
            Reader.getInstance().showToast(e.toString(), 0);
        }
        return catalog;
    }

    private void applyCatalog(JSONObject request, boolean save) {
        if (catalog == null) {
            catalog = new Catalog(this, readChapterIndex);
        }
       // A "delta" of 0 goes to updateCatalog together with the saved chapter id; any other value
       // goes to saveCatalog, and a catalog still stale afterwards triggers another request.
       if (request.optInt("delta") == 0) {
           catalog.updateCatalog(request, readChapterId);
       } else {
           catalog.saveCatalog(request);
           if (catalog.needsRefresh()) {
               // When reached from handleResponse, request is still set, so this call starts no
               // new request.
               loadChapterFromNetwork(false, false);
           }
       }
        if (save) {
            saveCatalogFile(request);
        }
    }

    private void saveCatalogFile(JSONObject request) {
        if (ensureDirectory()) {
            JsonFileUtil.writeJson(request, catalogFile(), "GBK");
        }
    }

    public int getCatalogTime() {
        return catalogTime;
    }

    public int getStatus() {
        return status;
    }

    public int getImageStatus() {
        return imageStatus;
    }

    public static String statusText(int status) {
        // 0 maps to "in progress", 1 to "finished", anything else to "unknown".
        return (status == 0 ? "连载中" : (1 == status ? "已完结" : "未知"));
    }

    private File catalogFile() {
        return new File(dirPath + "book.dat");
    }

    @Override
    public void setViewCallback(PageViewCallback listener) {
        listeners.add(listener);
    }

    @Override
    public void removeViewCallback(PageViewCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean refresh(boolean forward) {
        // ignore
        return true;
    }

    @Override
    public void setHeight(int height) {
        // ignore
    }

    /**
     * Restarts at the chapter's beginning; the 0 length makes the next readPreviousChapter measure
     * the chapter again.
     */
    public void resetPosition() {
        readOffset = 0;
        chapterLength = 0;
        timeDirty = true;
        notifyInfoChanged();
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // Only the current catalog request is handled; clearing it afterwards lets handleResponse
        // read its result and lets later requests start.
        if (task == request) {
            handleResponse();
            request = null;
        }
    }

    private void handleResponse() {
        if (200 != request.result.statusCode) {
            Logger.error("status: " + request.result.statusCode);
            finishLoad(false);
            return;
        }

        // One reply carries both the book info and the catalog; a reply with no chapters counts as
        // a failure.
        JSONObject catalog = request.result.json;
        applyInfo(catalog);
        applyCatalog(catalog, true);
        if (this.catalog.getCount() == 0) {
            Logger.error("catalog is empty");
            finishLoad(false);
            return;
        }
        finishLoad(true);
    }

    private void finishLoad(boolean success) {
        if (catalog != null) {
            catalog.notifyListeners(success);
        }
        if (pendingLoad) {
            pendingLoad = false;
            if (success) {
                // The parked read is repeated with a one-char buffer; if it has to wait again
                // (-2), the finish notice waits for the next finishLoad.
                if (-2 != measure(new char[1], pendingOffset)) {
                    notifyLoadFinished(success);
                }
            } else {
                notifyLoadFinished(success);
            }
        }
        if (pendingDownload != null) {
            if (success) {
                Reader.getInstance().getTaskQueue().enqueue(pendingDownload);
            } else {
                // On failure the parked download is reported as failed, which also clears its book
                // id from the active downloads.
                BookDownloader.onFinished(pendingDownload);
            }
            pendingDownload = null;
        } else if (success && catalog != null && opened) {
            prefetcher.prefetchChapters(this, catalog);
        }
    }

    public void applyInfo(JSONObject oInfo) {
        copyright = (1 == oInfo.optInt("cr"));
        status = oInfo.optInt("status", status);
        imageStatus = oInfo.optInt("img", imageStatus);
        catalogTime = oInfo.optInt("catalog_t", catalogTime);
        chapterCount = oInfo.optInt("chapter_c", chapterCount);
        lastChapterIndex = oInfo.optInt("chapter_i", lastChapterIndex);
        lastChapterName = oInfo.optString("chapter_n", lastChapterName);
        saveInfo();
    }

    public void notifyLoadFinished(boolean success) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            PageViewCallback callback = (PageViewCallback)it.next();
            // The load result is handed to listeners through setNightMode.
            callback.setNightMode(success);
        }
    }

    @Override
    public String getAuthor() {
        // ignore
        return null;
    }

    @Override
    public Bitmap getBitmap() {
        // ignore
        return null;
    }

    @Override
    public String getUrl() {
        // ignore
        return null;
    }

    @Override
    public int getStartIndex() {
        return readOffset;
    }

    @Override
    public String getChapterName() {
        // ignore
        return null;
    }

    @Override
    public String getContent() {
        // ignore
        return null;
    }

    @Override
    public boolean isEmpty() {
        // ignore
        return false;
    }

    @Override
    public boolean isVisible() {
        // True only for status 1, the finished state.
        return (1 == status);
    }

    /**
     * Starts a whole-book download unless storage is unavailable or one is already active for this
     * book. A stale catalog is fetched first and the new downloader is parked until the reply; it
     * is created only if the request was accepted.
     */
    @Override
    public void setSelected(boolean selected) {
        if (!ensureDirectory()) {
            Reader.getInstance().showToast("SD卡不可用，请检查！", 0);
            return;
        }
        if (BookDownloader.isDownloading(bookId)) {
            Reader.getInstance().showToast("《 " + name + " 》正在下载中", 0);
            return;
        }
        Reader.getInstance().showToast("《 " + name + " 》已加入下载列表", 0);

        Bookshelf shelf = Reader.getInstance().getBookModel();
        if (!shelf.contains(bookId)) {
            shelf.setSort(bookId);
        }
        Catalog catalog = loadCatalog();
        if (catalog.needsRefresh()) {
            if (loadChapterFromNetwork(catalog.isCatalogEmpty(), true)) {
                pendingDownload = BookDownloader.create(this, dirPath, selected);
            }
        } else {
            BookDownloader task = BookDownloader.create(this, dirPath, selected);
            Reader.getInstance().getTaskQueue().enqueue(task);
        }
    }

    /**
     * True when the file of the newest chapter is missing. lastChapterIndex is used as a chapter
     * id for the file lookup; when it is 0 it is taken from the catalog's last chapter and saved,
     * and a stale catalog always counts as needing a download.
     */
    public boolean needsDownload() {
        if (BookDownloader.isDownloading(bookId)) {
            return false;
        }
        if (lastChapterIndex != 0) {
            return !Book.chapterFile(dirPath, lastChapterIndex).exists();
        }
        Catalog catalog = loadCatalog();
        if (catalog.needsRefresh()) {
            return true;
        }
        int index = catalog.getCount() - 1;
        int chapId = catalog.getChapterId(index);
        if (lastChapterIndex != chapId) {
            lastChapterIndex = chapId;
            JSONObject oJson = toJson();
            BookmarkDao.save(bookId, oJson);
        }
        return !Book.chapterFile(dirPath, lastChapterIndex).exists();
    }

    public String getUpdateTimeText() {
        // catalogTime is in seconds; formatTime takes milliseconds.
        return CommonUtils.formatTime(((long)getCatalogTime()) * 1000);
    }

    @Override
    public String getName() {
        if (catalog == null) {
            return null;
        }
        // Text saying how many chapters are left; null until the catalog is loaded.
        return "还剩" + getRemainingChapterCount() + "章";
    }

    public void notifyInfoChanged() {
        saveInfo();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            PageViewCallback callback = (PageViewCallback)it.next();
            callback.refresh();
        }
    }

    public String getLastChapterName() {
        return lastChapterName;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getRemainingChapterCount() {
        // Falls back to the stored counts when no catalog is loaded; for example 120 chapters with
        // index 19 read leaves 100, and the result never goes below 0.
        int remaining = chapterCount - readChapterIndex - 1;
        if (catalog != null && !catalog.isCatalogEmpty()) {
            remaining = catalog.getCount() - catalog.getReadingIndex() - 1;
        }
        return (remaining <= 0 ? 0 : remaining);
    }

    @Override
    public void recycle() {
        Logger.debug("m_path: " + dirPath);
        if (dirPath == null) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return;
        }

        // Renaming first frees the book's path at once, and the renamed directory is then deleted
        // in the background; if the rename fails nothing is deleted.
        File target = new File(dir.getPath() + "_" + ((int)(Math.random() * 1000000)));
        if (!dir.renameTo(target)) {
            return;
        }

        DeleteFileTask task = new DeleteFileTask(target);
        task.start();
    }
}
