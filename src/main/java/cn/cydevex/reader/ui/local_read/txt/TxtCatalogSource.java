/*
 * Serves the text of a local plain-text book to a paged reading view, one chunk at a time, and
 * records the reading position. Three character buffers (previous, current, next) sit around
 * charPos, an offset from the file start. measure copies page text out of them; setIndex and
 * setVisible move by a page and rotate the buffers. Chunks are read line by line through a reader
 * that is reopened and skipped forward. Chapter bounds come from the TxtCatalog built by
 * getCatalog. The load state and charPos persist through LocalBookmarkDao under bookId.
 * setStateListener, jumpToChapter or reloadAtPos must fill the current buffer before measure reads
 * it.
 */
package cn.cydevex.reader.ui.local_read.txt;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import cn.cydevex.util.CommonUtils;
import cn.cydevex.reader.database.LocalBookmarkDao;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.cache.CatalogHost;
import cn.cydevex.reader.model.cache.Page;
import cn.cydevex.reader.model.cache.PageStateListener;
import cn.cydevex.reader.model.cache.PageViewCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class TxtCatalogSource implements Page, ChapterListener {
    private String filePath;
    private PageViewCallback callback;

    /**
     * Lengths of the three buffers; each matches its array once that array is filled, and layout
     * resets them to 0.
     */
    private Integer currentCharCount = 0;
    private Integer prevCharCount = 0;
    private Integer nextCharCount = 0;
    /**
     * Sliding window of text: currentChars holds the chunk being shown, and prevChars and
     * nextChars hold the neighbouring chunks when loaded. measure checks for null before reading
     * from disk.
     */
    private char[] currentChars;
    private char[] prevChars;
    private char[] nextChars;
    /**
     * Offset of the page start inside currentChars, whereas charPos counts from the start of the
     * file.
     */
    private int currentPos = 0;
    /**
     * Length of the page last laid out, set by setIndex; setVisible moves both positions by this
     * amount.
     */
    private int skipLength;
    /**
     * Position within the current chunk in hundredths of a percent, from 0 to 10000.
     */
    private int progress;
    /**
     * Stored under the key hpc; several methods branch on the values 1 to 4.
     */
    private int loadState = 1;
    public int chapterIndex = 0; // txt章节
    /**
     * Offset of the page start from the beginning of the file. It is stored as cpos and passed to
     * skip whenever the stream is reopened.
     */
    private int charPos = 0;
    /**
     * Offsets bounding the current chapter, taken from the catalog; chapterEnd is 0 for the last
     * chapter in the list.
     */
    private int chapterStart = 0;
    private int chapterEnd = 0;

    private String bookTitle;
    private String bookSize;
    private String bookFormat;
    private String lastChapter;
    private int bookId;

    private long bookKey;
    private InputStream bufferedStream = null;
    private FileInputStream fileStream;
    private BufferedReader lineReader = null;
    /**
     * Set only when a saved row is found, so setStateListener retries the load while none has been
     * found.
     */
    private boolean jsonLoaded = false;
    /**
     * Detected on the first openStream and reused by every later reopen.
     */
    private String charset = null;
    /**
     * Added to each line read; detected once from the catalog when the first chunk is read.
     */
    private String lineSeparator;

    private TxtCatalog catalogModel;

    /**
     * Restores metadata from json first, then the saved load state and charPos for bookId.
     */
    public TxtCatalogSource(int bookId, long bookKey, String bookTitle, String filePath, String json) {
        this.filePath = filePath;
        this.bookId = bookId;
        this.bookTitle = bookTitle;
        this.bookKey = bookKey;

        restoreFromJson(json);
        loadSavedState();
    }

    /**
     * Sets only the path; isEmpty can fill the remaining metadata from the file.
     */
    public TxtCatalogSource(String filePath) {
        this.filePath = filePath;
    }

    private void restoreFromJson(String json) {
        // If parsing fails the empty object stays, so all three fields become empty strings
        // through optString.
        JSONObject o = new JSONObject();
        try {
            o = new JSONObject(json);
        } catch (JSONException e) { }

        this.bookFormat = o.optString("bft");
        this.bookSize = o.optString("bs");
        this.lastChapter = o.optString("lcp");
    }

    private void loadSavedState() {
        JSONObject row = LocalBookmarkDao.load(bookId);
        if (row != null) {
            applyJson(row, false);
            jsonLoaded = true;
        }
    }

    private void applyJson(JSONObject o, boolean persist) {
        // Missing keys fall back to load state 1 and offset 0.
        this.loadState = o.optInt("hpc", 1);
        this.charPos = o.optInt("cpos", 0);

        if (persist) {
           LocalBookmarkDao.save(bookId, o);
        }
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Each change is written to storage at once, together with the current charPos.
     */
    public void setLoadState(int state) {
        this.loadState = state;
        saveProgress();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Requires getCatalog to have run, since catalogModel is otherwise null.
     */
    public void attachListener() {  catalogModel.addListener(this); }

    /**
     * Prepares reading. It restores the saved state if needed, drives the catalog according to the
     * load state, opens the file and skips to charPos, and fills the current buffer. It then
     * notifies the listener through DelayedCallback on a Handler of the calling thread.
     */
    @Override
    public void setStateListener(PageStateListener listener) {
        if (!jsonLoaded) {
            loadSavedState();
        }

        this.getCatalog();

        if (getLoadState() == 1) {
            catalogModel.open();
        } else if(getLoadState() == 2) {
            if(catalogModel.isLoaded() == false) {
                catalogModel.open();
            }
        } else if (getLoadState() == 3) {
            // In state 3 the chapter list is loaded and the chapter containing charPos is found,
            // so shouldStopReading can end the chunk at that chapter's end.
            catalogModel.loadChapters();
            updateChapterByPos();
        } else if (getLoadState() == 4) {

        }

        // If the stream fails to open, the listener is neither stored nor notified.
        if (!openStream()) {
            Reader.getInstance().showToast("打开流失败", Toast.LENGTH_SHORT);
            return;
        }
        try {
            lineReader.skip(charPos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadCurrentChunk();

        callbackRef = new WeakReference(listener);
        // The listener is stored only after the first chunk is ready, and the 100 ms delay means
        // it is told only after this call has returned.
        new Handler().postDelayed(new DelayedCallback(this), 100);
    }

    /**
     * Fills in the format, a randomly numbered catalog data path under the local directory, and
     * the title and size taken from the file, then always returns true. Size is in kilobytes to
     * two decimals: 2048 bytes gives 2.00k, written with the default locale's decimal mark.
     */
    @Override
    public boolean isEmpty() {
        File file = new File(filePath);

        this.bookFormat = "txt";
        this.lastChapter = Reader.getInstance().getLocalDir() + "local_book_catalog" + Math.random() * 1E07 + ".dat";
        this.bookTitle = stripExtension(file.getName());
        this.bookSize = String.format("%.2f", (file.length()) / 1024.0) + "k";

        return true;
    }

    /**
     * Cuts at the last dot: a.b.txt gives a.b, notes. is returned unchanged, and .txt becomes an
     * empty string.
     */
    public String stripExtension ( String str ) {
        if ( str != null && str.length() > 0 ) {
            int pos = str.lastIndexOf( '.' );

            // Only strip when the dot is present and is not the last character.
            if ( pos > -1 && pos < str.length() - 1 ) {
                str = str.substring(0, pos);
            }
        }
        return str;
    }

    @Override
    public void setHeight(int height) {
        bookId = height;
    }

    @Override
    public String getTextHint() {
        return bookTitle;
    }

    @Override
    public String getContent() {
        return filePath;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public String getChapterName() {
        return bookSize;
    }

    @Override
    public String getAuthor() {
        return bookFormat;
    }

    @Override
    public String getUrl() {
        return lastChapter;
    }

    /**
     * Returns false with a toast in state 2 once the catalog reports loaded, or in state 4, where
     * refreshPre picks the message. Every other case returns true.
     */
    @Override
    public boolean refresh(boolean refreshPre) {
        boolean result = false;
        if(getLoadState() == 2 && catalogModel.isLoaded()) {
            ToastUtil.show(Reader.getInstance(), "首次解析时间较长，请稍等！", Toast.LENGTH_SHORT);
        } else if(getLoadState() == 4) {
            if (refreshPre) {
                ToastUtil.show(Reader.getInstance(), "已经是最后一章了！", Toast.LENGTH_SHORT);
            } else {
                ToastUtil.show(Reader.getInstance(), "已经是第一章了！", Toast.LENGTH_SHORT);
            }
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public boolean isDirty() {
        return true;
    }

    /**
     * Reads one chunk from the open stream into currentChars, and tells the callback the progress
     * only if it changed and a callback is set.
     */
    private void loadCurrentChunk() {
        currentChars = readChunkText().toCharArray();
        currentCharCount = currentChars.length;
        if (updateProgress() && callback != null) {
            notifyProgress();
        }
    }

    /**
     * Advances chapterIndex and its bounds, then reads the next chunk into nextChars. An open
     * stream continues from where the reader stopped; a closed one, as left by loadPreviousChunk,
     * is reopened at chapterStart.
     */
    public void loadNextChunk() {
        chapterIndex += 1;
        updateChapterRange();

        if (isStreamClosed()) {
            if (!openStream()) {
                Reader.getInstance().showToast("打开流失败", Toast.LENGTH_SHORT);
                return ;
            }
            try {
                lineReader.skip(chapterStart);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 跳过只含换行符的块
        while (true) {
            String text = readChunkText();

            // A chunk exactly as long as the separator is a single empty line and is skipped. The
            // empty string returned at end of file has length 0 and ends the loop.
            if (text.length() == lineSeparator.length()) {
                continue;
            }

            nextChars = text.toCharArray();
            nextCharCount = nextChars.length;
            break;
        }
    }

    /**
     * A BufferedReader cannot move back, so the file is always reopened and skipped to the
     * previous chapter's start. The stream is closed afterwards, so the next forward read reopens
     * it.
     */
    private void loadPreviousChunk() {
        chapterIndex -= 1;
        updateChapterRange();

        if (isStreamClosed() == false) {
            closeStream();
        }
        if (!openStream()) {
            Reader.getInstance().showToast("打开流失败", Toast.LENGTH_SHORT);
            return;
        }

        try {
            lineReader.skip(chapterStart);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String text = readChunkText();
        prevChars = text.toCharArray();
        prevCharCount = prevChars.length;
        closeStream();
    }

    /**
     * Builds a fresh reader at the start of the file in the detected charset; callers then skip to
     * the offset they want. Any failure, such as a missing file, returns false.
     */
    private boolean openStream() {
        if (charset == null) {
            charset = CommonUtils.detectCharset(filePath);
        }

        boolean result = true;
        try {
            fileStream = new FileInputStream(filePath);
            this.bufferedStream = new BufferedInputStream(fileStream);
            lineReader = new BufferedReader(
                    new InputStreamReader(bufferedStream, charset));
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Clears all three stream fields, after which isStreamClosed reports true because lineReader
     * is null.
     */
    private void closeStream() {
        try {
            fileStream.close();
            fileStream = null;
            lineReader.close();
            lineReader = null;
            bufferedStream.close();
            bufferedStream = null;

            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean isStreamClosed() {
        return lineReader == null;
    }

    /**
     * Decides after each line whether the chunk is complete. In state 3 a chunk stops at the
     * chapter end: with chapterStart 1000, chapterEnd 3000 and charPos 1500 it stops once 1500
     * characters are read, and from charPos 1000 once 2000 are read. In other states it stops at
     * 5000 characters.
     */
    private boolean shouldStopReading(int charCount) {
        boolean result = false;
        if (getLoadState() == 3) {
            // An empty chapter list is reloaded once; if it is still empty, the state drops to 1,
            // so later chunks use the 5000-character limit.
            if (catalogModel.getCount() == 0) {
                catalogModel.loadChapters();
                if (catalogModel.getCount() == 0) {
                    loadState = 1;
                }
            }

            // In the last chapter, keep reading to the end of the file.
            if (chapterIndex < catalogModel.getCount() - 1) {
                if (charPos > chapterStart && charPos < chapterEnd && charCount >= chapterEnd - charPos) {
                    result = true;
                } else if(charCount >= chapterEnd - chapterStart) {
                    result = true;
                }
            }
        } else {
            if (charCount >= 5000 ) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Reads whole lines until shouldStopReading says stop or the file ends, so a chunk can exceed
     * the limit by up to one line. readLine drops the line break; adding the separator back keeps
     * the count in step with the file offsets later passed to skip. Returns an empty string at end
     * of file, and what was read so far on an error.
     */
    private String readChunkText() {
        int charCount = 0;
        String line;
        StringBuffer sb = new StringBuffer();
        if (lineSeparator == null) {
            lineSeparator = catalogModel.detectLineSeparator();
        }

        try {
            do {
                line = lineReader.readLine();
                if (line == null) {
                    break;
                }
                line = line + lineSeparator;
                charCount += line.length();

                sb.append(line);
            } while (shouldStopReading(charCount) == false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    @Override
    public void invalidate() {
        saveProgress();
    }

    private void saveProgress() {
        LocalBookmarkDao.save(bookId, toJson());
    }

    /**
     * Stores only the load state and charPos, the two keys applyJson reads back.
     */
    private JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("hpc", loadState);
            o.put("cpos", charPos);
        } catch (JSONException e) {
        }
        return o;
    }

    @Override
    public void layout() {
        saveProgress();
        if (isStreamClosed() == false) {
            closeStream();
        }
        nextChars = null;
        prevChars = null;
        currentChars = null;
        currentCharCount = 0;
        nextCharCount = 0;
        prevCharCount = 0;
        currentPos = 0;
        chapterStart = 0;
        chapterEnd = 0;

        Reader.getInstance().getLocalReader().updateBook(this);
    }

    /**
     * Copies up to chars.length characters of page text into chars and returns how many were
     * copied, or a negative code. Type 0 copies from currentPos; type 1 copies the page that
     * starts skipLength further on; type -1 copies the text just before currentPos. Any other type
     * returns 0.
     */
    @Override
    public int measure(char[] chars, int type) {
        if (type == 0) {
            int len = currentCharCount - currentPos;
            if (len > chars.length) {
                len = chars.length;
            }

            int i;
            for (i = 0;i != len; i++) {
                if (currentPos + i > currentChars.length) {
                    ToastUtil.show(Reader.getInstance(), "内容错误1", Toast.LENGTH_SHORT);
                    break;
                }
                chars[i] = currentChars[currentPos + i];
            }

            return len;
        } else if (type == 1) {
            // At exactly the end of the current chunk the next page starts in nextChars, loaded on
            // demand. chapterIndex advances by one, either here or inside loadNextChunk.
            int len = currentCharCount - currentPos - skipLength;
            if (len == 0) {
                if (nextChars == null) {
                    // -4 is returned when there is no chapter list and the stream is closed, or
                    // when the current chapter is the last one in the list.
                    if (catalogModel.getCount() == 0 && isStreamClosed()) {
                        return -4;
                    }

                    if (chapterIndex != catalogModel.getCount() - 1) {
                        loadNextChunk();
                    } else {
                        return -4;
                    }
                } else {
                    chapterIndex += 1;
                }

                len = nextCharCount;
                if (len > chars.length) {
                    len = chars.length;
                }
                for (int i = 0;i != len; i++) {
                    if (i > nextChars.length) {
                        ToastUtil.show(Reader.getInstance(), "内容错误2", Toast.LENGTH_SHORT);
                        break;
                    }
                    chars[i] = nextChars[i];
                }
            } else {
                if (len > chars.length) {
                    len = chars.length;
                }
                for (int i = 0;i != len; i++) {
                    if (currentPos + i + skipLength > currentChars.length) {
                        ToastUtil.show(Reader.getInstance(), "内容错误3", Toast.LENGTH_SHORT);
                        break;
                    }
                    chars[i] = currentChars[currentPos + i + skipLength];
                }
            }

            return len;
        } else if (type == -1) {
            // At the chunk start the previous page is the tail of prevChars. -3 means chapter 0
            // with nothing before it; outside state 3 no previous chunk is loaded, and a toast is
            // shown with -1 returned.
            if (currentPos == 0) {
                if (prevChars == null) {
                    if (chapterIndex == 0) { //已经处于第一页.
                        // 告诉控件，已经是第一页了
                        return -3;
                    }
                    if(this.getLoadState() == 3) {
                        loadPreviousChunk();
                    } else {
                        ToastUtil.show(Reader.getInstance(), "首次解析目录需要时间较长，稍等！", Toast.LENGTH_SHORT);
                        return -1;
                    }
                } else {
                    chapterIndex -= 1;
                }

                // Takes the last len characters: a prevCharCount of 3000 and chars.length of 1000
                // copy prevChars[2000..2999].
                int len = prevCharCount;
                if (len > chars.length) {
                    len = chars.length;
                }
                for (int i = 0;i != len; i++) {
                    if (prevCharCount - len + i > prevChars.length) {
                        ToastUtil.show(Reader.getInstance(), "内容错误4", Toast.LENGTH_SHORT);
                        break;
                    }
                    chars[i] = prevChars[prevCharCount - len + i];
                }

                return len;
            } else {
                // Takes the len characters just before currentPos: currentPos 1200 with a 500-slot
                // array copies currentChars[700..1199].
                int len = currentPos;
                if (len > chars.length) {
                    len = chars.length;
                }
                for (int i = 0;i != len; i++) {
                    if (currentPos - len + i > currentChars.length) {
                        ToastUtil.show(Reader.getInstance(), "内容错误5", Toast.LENGTH_SHORT);
                        break;
                    }
                    chars[i] = currentChars[currentPos - len + i];
                }

                return len;
            }
        }
        return 0;
    }

    @Override
    public void setIndex(int index) {
        skipLength = index;
    }

    /**
     * Moves one page, forward when visible is true and back when it is false, by skipLength;
     * nothing happens while skipLength is 0.
     */
    @Override
    public void setVisible(boolean visible) {
        if (skipLength == 0) {
            return;
        }
        if (visible) {
            currentPos += skipLength;
            charPos += skipLength;
            // Reaching the chunk end rotates the window forward: current becomes previous, next
            // becomes current, and currentPos restarts at 0. With currentCharCount 5000,
            // currentPos 4800 and skipLength 200, the position reaches 5000 and rotates.
            if (currentPos >= currentCharCount) {
                if (currentPos > currentCharCount) {
                }
                prevChars = currentChars;
                prevCharCount = currentCharCount;

                currentChars = nextChars;
                currentCharCount = nextCharCount;

                nextChars = null;
                currentPos = 0;
            }
        } else {
            // At the chunk start the window rotates back and the page lands skipLength before the
            // end of the previous chunk: prevCharCount 3000 with skipLength 200 gives currentPos
            // 2800.
            if (currentPos <= 0) {
                if (currentPos < 0) {
                }
                nextChars = currentChars;
                nextCharCount = currentCharCount;

                currentChars = prevChars;
                currentCharCount = prevCharCount;
                prevChars = null;
                currentPos = currentCharCount - skipLength;
                charPos -= skipLength;
            } else {
                currentPos -= skipLength;
                charPos -= skipLength;
                if (currentPos <= 0) {
                    if (currentPos < 0) {
                    }
                }
            }
        }

        if (updateProgress() && callback != null) {
            callback.updateProgress(progress);
        }
    }

    /**
     * Recomputes progress as currentPos over currentCharCount in hundredths of a percent, using
     * long arithmetic so currentPos * 10000 cannot overflow; 250 of 1000 gives 2500. An empty
     * chunk gives 0. Returns true only when the value changed.
     */
    private boolean updateProgress() {
        boolean result = false;
        int newProgress;
        if (currentCharCount == 0) {
            newProgress = 0;
        } else {
            newProgress = (int) (((long) currentPos) * 10000 / currentCharCount.intValue());
        }
        if (progress != newProgress) {
            progress = newProgress;
            result = true;
        }

        return result;
    }

    @Override
    public int getLineHeight() {
        return progress;
    }

    /**
     * Requires a callback to be set; loadCurrentChunk checks for one before calling this.
     */
    public void notifyProgress() {
        callback.updateProgress(progress);
    }

    /**
     * Maps a progress value back to a position: currentCharCount 2000 with offset 5000 gives
     * currentPos 1000, and charPos moves by the same difference. The callback's menu flag becomes
     * true when the new position lies past the old one, false otherwise. Equal progress changes
     * nothing.
     */
    @Override
    public void setOffset(int offset) {
        if (progress != offset) {
            progress = offset;
            long prevPos = currentPos;
            currentPos = (int) (((long) currentCharCount) * offset / 10000);
            charPos += (int) (currentPos - prevPos);
            long pos1 = ((long) currentCharCount) * offset / 10000;
            if (callback != null) {
                if (pos1 > prevPos) {
                    callback.setMenuVisible(true);
                } else {
                    callback.setMenuVisible(false);
                }
            }
        }
    }

    @Override
    public void setViewCallback(PageViewCallback callback) { this.callback = callback;}

    @Override
    public void removeViewCallback(PageViewCallback callback) { this.callback = null;}

    @Override
    public void setText(String id) {
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public int getLength() {
        return bookId;
    }

    @Override
    public int getStartIndex() {
        return currentPos;
    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * Creates the TxtCatalog once, on first call. attachListener, refresh, measure and
     * readChunkText use catalogModel without a null check, so this must run first.
     */
    @Override
    public CatalogHost getCatalog() {
        if (catalogModel == null) {
            catalogModel = new TxtCatalog(this);
        }
        return catalogModel;
    }

    @Override
    public void recycle() {

    }

    /**
     * Moves reading to the start of the chapter whose own index is JSAID. The previous buffer is
     * dropped, the position saved, and the stream reopened and skipped to chapterStart before the
     * current chunk is read. If JSAID matches no entry, the earlier chapter bounds stay in use.
     */
    public void jumpToChapter(int JSAID) {
        // 重置
        currentPos = 0;
        prevCharCount = 0;
        prevChars = null;
        chapterIndex = JSAID;
        updateChapterRange();

        // 跳转
        charPos = chapterStart;
        saveProgress();
        if (isStreamClosed() == false) {
            closeStream();
        }
        if (!openStream()) {
            Reader.getInstance().showToast("打开流失败", Toast.LENGTH_SHORT);
            return;
        }
        try {
            lineReader.skip(charPos);
        } catch (IOException e) {
            e.printStackTrace();
        }

        loadCurrentChunk();
    }

    /**
     * Only records the chapter start as charPos and saves it; no text is read, so the next
     * setStateListener opens the book there.
     */
    public void selectChapter(int index) {
        chapterIndex = index;
        updateChapterRange();
        charPos = chapterStart;
        saveProgress();
    }

    /**
     * Looks up chapterIndex by each entry's own chapter index, not by its list position; a missing
     * catalog or no match leaves the bounds unchanged.
     */
    private void updateChapterRange() {
        if (catalogModel == null) {
            return;
        }

        for (int i = 0;i < catalogModel.getCount(); i++) {
            if (this.chapterIndex == catalogModel.getChapterIndex(i)) {
                chapterStart = catalogModel.getChapterPage(i);
                if (i < catalogModel.getCount() - 1) {
                    chapterEnd = catalogModel.getChapterPage(i+1);
                } else {
                    chapterEnd = 0;
                }
                break;
            }
        }
    }

    /**
     * Finds the chapter containing charPos. A boundary offset belongs to the later chapter: with
     * starts 0, 1000 and 3000, charPos 1000 maps to the second. The last chapter takes everything
     * past its start. A charPos before the first start changes nothing.
     */
    private void updateChapterByPos() {
        if (catalogModel == null) {
            return;
        }
        for (int i = 0;i < catalogModel.getCount(); i++) {
            int cs = catalogModel.getChapterPage(i);
            int ce = 0;
            if (i < catalogModel.getCount() - 1) {
                ce = catalogModel.getChapterPage(i+1);
            }

            if (charPos >= cs && (charPos < ce || i == catalogModel.getCount() - 1)) {
                this.chapterIndex = catalogModel.getChapterIndex(i);
                this.chapterStart = cs;
                this.chapterEnd = ce;
                break;
            }
        }
    }

    /**
     * 0 is treated as possibly unset and recomputed from charPos; any other value is returned as
     * stored.
     */
    public int getChapterIndex() {
        if (this.chapterIndex == 0) {
            this.updateChapterByPos();
        }
        return this.chapterIndex;
    }

    /**
     * charPos is reset to the current chapter's start, so a position inside the chapter is
     * discarded. The chunk is then read from there.
     */
    public void reloadAtPos() { // 重新打开流，从当前章节开头加载
        currentPos = 0;
        if (isStreamClosed() == false) {
            closeStream();
        }
        if (!openStream()) {
            Reader.getInstance().showToast("打开流失败", Toast.LENGTH_SHORT);
            return;
        }

        updateChapterRange();
        charPos = chapterStart;
        try {
            lineReader.skip(charPos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadCurrentChunk();
    }

    @Override
    public void onLoadProgress(int current) {
        return;
    }

    @Override
    public void onChaptersUpdated() {
        return;
    }

    /**
     * On the catalog's final status the state is saved, the catalog's unload is called, and the
     * chapter containing charPos is found again in the new chapter list.
     */
    @Override
    public void onLoadStatus(int status) {
        this.setLoadState(status);
        catalogModel.unload();
        updateChapterByPos();
    }

    /**
     * Listener from setStateListener, held weakly so this source does not keep it alive;
     * DelayedCallback reads it.
     */
    WeakReference callbackRef;
}
