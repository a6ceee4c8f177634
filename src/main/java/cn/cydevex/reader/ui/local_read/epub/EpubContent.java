/*
 * Holds one local EPUB book as a Page: its metadata, its reading position, and the text of the
 * current chapter plus, once loaded, its neighbours. The position is a chapter index into
 * catalogModel.items and a char offset into that chapter, saved to LocalBookmarkDao as rcid and
 * rcp. Before any text can be read, createParser, open and initChapter must run in that order,
 * which ParseTask does in the background. measure then copies page text out of the buffers, and
 * setIndex plus setVisible move the position, sliding the prev, current and next buffers across
 * chapter boundaries.
 */
package cn.cydevex.reader.ui.local_read.epub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.cydevex.reader.database.LocalBookmarkDao;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.cache.CatalogHost;
import cn.cydevex.reader.model.cache.Page;
import cn.cydevex.reader.model.cache.PageStateListener;
import cn.cydevex.reader.model.cache.PageViewCallback;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class EpubContent implements Page{
    private int bookId;
    private PageViewCallback callback;
    private String path;
    private String title;
    private long   fileId;
    private Bitmap cover;
    /**
     * Progress through the current chapter in units of 1/10000, so 2500 means a quarter of the
     * way.
     */
    private int percent;
    private String size;
    private String format;
    /**
     * Number of chars on the page just measured, set through setIndex; setVisible moves the offset
     * by this much, and -1 makes it do nothing.
     */
    private int step;
    /**
     * Text of the current chapter and of its neighbours; prev and next stay null until measure
     * loads them or setVisible shifts a buffer into their place.
     */
    private char[] currentChars;
    private char[] prevChars;
    private char[] nextChars;
    // 章节的字符数
    private Integer contentLength = 0;
    private Integer prevLength = 0;
    private Integer nextLength = 0;
   
    // 记录读的章节的index
    public int chapterIndex = -1;
    // 记录读的字符index
    private int charOffset = 0;
    CatalogModel catalogModel;
    private TextHandler parser = null;
    /**
     * Result of the last ParseTask run, reported by isLoaded.
     */
    boolean ready = true;
    public EpubContent(String path){
        this.path =  path;
    } 

    public EpubContent(int bookId, long fileId, String title, String path, String bookInfo) {
        this.path = path;
        this.bookId = bookId;
        this.title = title;
        this.fileId = fileId;
        
        // The book info JSON may replace the path; progress is then restored from the bookmark
        // saved for bookId.
        parseJson(bookInfo);
        loadProgress();
    }
    
    /**
     * Invalid JSON leaves format, size and path as they were. Valid JSON sets them from the bft,
     * bs and bop keys, and optString supplies its default for any missing key.
     */
    private void parseJson(String bookInfo) {
        JSONObject root = null;
        try {
            root = new JSONObject(bookInfo);
        } catch (JSONException e) {
        }
        if (root == null)
            return;
        
        this.format = root.optString("bft");
        this.size = root.optString("bs");
        this.path = root.optString("bop");
    }

   

    final boolean createParser() {
	parser = new TextHandler();
	return true;
    }

    private void loadProgress() {
        JSONObject progress = LocalBookmarkDao.load(bookId);
        if (progress != null) {
            applyProgress(progress, false);
        }
    }
    
    /**
     * optInt yields 0 for missing keys, so a bookmark without them starts at chapter 0, offset 0.
     * With sync set, the same JSON is also written back.
     */
    private void applyProgress(JSONObject progress, boolean sync) {
        chapterIndex = progress.optInt("rcid");
        charOffset = progress.optInt("rcp");
        
        if (sync)
            LocalBookmarkDao.save(bookId, progress);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isLoaded() {
        return ready;
    }

    @Override
    public boolean isEmpty() {
        // Fills size and format, then loads the title and cover; the result is whether that
        // loading succeeded.
        computeSize(path);
        return loadCover(path);
    }

    private void computeSize(String path) {
        File file = new File(path);
        this.format = "epub";
        // Size in KiB with two decimals: 2048 bytes gives "2.00k", and a missing file has length
        // 0.
        this.size = String.format("%.2f", file.length() / 1024.0) + "k";
    }
    
    private boolean loadCover(String path) {
        Bitmap b = null;
        try {
            b.a.a.b.f epubReader = new b.a.a.b.f();
            b.a.a.a.b_2 book = epubReader.a(path,
                    "UTF-8");
            b.a.a.a.b_2 cover = epubReader.a(path, book, "UTF-8");
            // A book without a cover keeps a null bitmap. Any exception returns false and leaves
            // cover and title as they were.
            if (cover != null) {
                InputStream is = cover.a();
                b = BitmapFactory.decodeStream(is);
            }
            title = epubReader.a(book);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
        this.cover = b;
        return true;
    }

    @Override
    public void recycle() {
        ;
    }

    /**
     * Returns to the start of chapterIndex, saving offset 0 before the text is reloaded;
     * CatalogModel.setReadingIndex calls it after changing chapterIndex.
     */
    public void restart() {
        charOffset = 0;
        saveProgress();
        initChapter();
    }

    @Override
    public boolean refresh(boolean force) {
        return true;
    }

    @Override
    public void setText(String text) {
    }

    @Override
    public int getLength() {
        return this.bookId;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {
        
    }

    @Override
    public int getLineHeight() {
        return percent;
    }

    @Override
    public void setHeight(int height) {
        bookId = height;
    }

    @Override
    public void setOffset(int offset) {
        // Only a new value is applied. The offset is in 1/10000 of the chapter, so with 5000 chars
        // an offset of 2500 sets charOffset to 1250. The menu is shown when the position moves
        // forward and hidden otherwise.
        if (percent != offset) {
            percent = offset;

            long oldOffset = charOffset;
            charOffset = contentLength * offset / 10000;
            long newOffset = contentLength * offset / 10000;
            if (callback != null)
	    {
		if (newOffset > oldOffset)
		    callback.setMenuVisible(true);
		else
		    callback.setMenuVisible(false);
	    }
        }
    }

    private JSONObject buildProgressJson() {
        JSONObject progress = new JSONObject();
        try {
            progress.put("rcid", this.chapterIndex);
            progress.put("rcp", this.charOffset);
        } catch (JSONException e) {
        }
        return progress;
    }


    @Override
    public boolean isDirty() {
        return true;
    }

    /**
     * Persists the current chapter and offset.
     */
    @Override
    public void invalidate() {
        saveProgress();
    }

    private void saveProgress() {
        LocalBookmarkDao.save(bookId, buildProgressJson());
    }

    /**
     * Hands the book to the local reader for updating and drops all three text buffers, so
     * initChapter must run again before measure is called.
     */
    @Override
    public void layout() {
        Reader.getInstance().getLocalReader().updateBook(this);
        
        nextChars = null;
        prevChars = null;
        currentChars = null;
    }

    /**
     * Copies up to result.length chars into result and returns how many it copied. advance 0 gives
     * the text from charOffset, 1 gives the text after the current page (charOffset + step), and
     * -1 gives the text before charOffset. The other returns are -4 at the end of the last
     * chapter, -3 at the start of the first, -1 for an empty chapter and 0 for an unknown advance.
     */
    @Override
    public int measure(char[] result, int advance) {
        int length = -1;
        if (currentChars.length == 0) {
            return length;
        }
        
        int i = 0;
        if (advance == 0) {
            length = contentLength - charOffset;
            if (length > result.length)
                length = result.length;
            
            for(; i != length; ++i)
                result[i] = currentChars[charOffset + i];
            
        } else if (advance == 1) {
            // With 1000 chars, offset 800 and step 200 this is 0: the page shown ends the chapter,
            // so the next chapter is read from its start.
            length = contentLength - charOffset - step;
            if (0 == length) {
                // The next chapter is loaded once and kept until setVisible moves into it or the
                // buffers are dropped.
                if (null == nextChars) {
                    if (isLastChapter()) {
                        return -4;
                    }
                    loadNextChunk();
                }

                length = nextLength;
                if (length > result.length)
                    length = result.length;
                for(; i != length; ++i) {
                    result[i] = nextChars[i];
                }
            } else {
                if (length > result.length)
                    length = result.length;
                for(; i != length; ++i)
                    result[i] = currentChars[charOffset + i + step];
            }
        } else if (advance == -1){
            length = charOffset;
            if (charOffset == 0) {
                if (null == prevChars) {
                    if (isFirstChapter()) {
                        return -3;
                    }
                    loadPrevChunk();
                }
                
                length = prevLength;
                if (length > result.length)
                    length = result.length;
                for(; i != length; ++i) {
                    // Takes the tail of the previous chapter: with prevLength 900 and a 300-char
                    // result, chars 600 to 899 are copied.
                    result[i] = prevChars[prevLength - length + i];
                }
            } else {
                if (length > result.length)
                    length = result.length;
                for(; i != length; ++i) {
                    // With charOffset 500 and a 300-char result, chars 200 to 499 are copied,
                    // which is the text just before the page.
                    result[i] = currentChars[charOffset - length + i];
                }
            }

        } else {
            length = 0;
        }

        return length;
    }


    @Override
    public void setIndex(int step) {
        this.step = step;
    }

    /**
     * Commits the page move that was measured before: reversed moves forward by step, otherwise
     * back by step. Crossing the chapter end makes the next buffer current, so measure must
     * already have loaded it, and the old current buffer becomes the previous one. Crossing the
     * start does the reverse and lands step chars before the end of the previous chapter.
     */
    @Override
    public void setVisible(boolean reversed) {
        if (-1 == step) {
            return;
        }
        
        boolean changed = false;
        if (reversed) {
            charOffset += step;
            if (charOffset >= contentLength) {
                if (charOffset > contentLength) {
                    changed = true;
                }
                
                prevChars = currentChars;
                prevLength = contentLength;
                
                currentChars = nextChars;
                contentLength = nextLength;
                nextChars = null;
                ++chapterIndex;
                
                // 跳转到下一页
                charOffset = 0;
            }
        } else {
            if (charOffset <= 0) {
                if (charOffset < 0) {
                    changed = true;
                }
                
                nextChars = currentChars;
                nextLength = contentLength;
                
                currentChars = prevChars;
                contentLength = prevLength;
                prevChars = null;
                --chapterIndex;
                
                // 跳到上一页
                charOffset = contentLength - step;
            } else {
                charOffset -= this.step;
                if (charOffset <= 0) {
                    if (charOffset < 0) {
                        changed = true;
                    }
                }
            }
        }
        
        // Progress is reported only when the percent value actually changed.
        boolean res = updatePercent();
        if (res && callback != null) {
            notifyProgress();
        }
    }
            
    /**
     * Needs a callback set through setViewCallback.
     */
    public void notifyProgress() {
        callback.updateProgress((int) percent);
    }
    
    /**
     * Recomputes percent from the offset: 250 of 1000 chars gives 2500. An empty chapter counts as
     * 0. Returns whether the value changed.
     */
    private boolean updatePercent() {
        int cur = 0;
        boolean res = false;
        if (contentLength == 0) {
            cur = 0;
        } else {
            cur = charOffset * 10000 / contentLength;
        }
        
        if (percent != cur) {
            percent = cur;
            res = true;
        }
        return res;
    }

    
    @Override
    public void setViewCallback(PageViewCallback viewCallback) {
        callback = viewCallback;
    }

    @Override
    public void removeViewCallback(PageViewCallback viewCallback) {
        callback = null;
    }


    /**
     * Reads the chapter file named by the catalog entry at index, parses it with the shared
     * TextHandler, and returns its trimmed text, or null when the entry has no src. Parse errors
     * are only printed, so whatever text the handler collected is still returned. reset then
     * clears the handler's flags before the next chapter.
     */
    private String readChapter(int index){
    	String content = null;
	NavEntry navEntry = (NavEntry) catalogModel.items.get(index);
	String chapterSrc = navEntry.src;
	// 章节标题为空时用目录名占位
	parser.setTitleFallback(navEntry.title);
	if(chapterSrc != null)
	{
		try{
	    		try{
	    			b.a.a.b.f epubReader = new b.a.a.b.f();
	    			b.a.a.a.b_2 book = epubReader.a(path,chapterSrc,"UTF-8");
	    			String chapterText = new String(book.b());
	    			chapterText = org.a.a.a.h.a(chapterText);
	    			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
	    			// TextHandler matches on local names, which only a namespace-aware parser gives, and on
	    			// qNames, which namespace-prefixes keeps
	    			saxParserFactory.setNamespaceAware(true);
	    			SAXParser   saxParser = saxParserFactory.newSAXParser();
	    			XMLReader reader = saxParser.getXMLReader();
	    			// 不解析外部实体
	    			try {
	    				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    				reader.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
	    			} catch (SAXException ignored) {
	    			}
	    			reader.setContentHandler(parser);
	    			InputSource is = new InputSource(new StringReader(chapterText));
		    		reader.parse(is);
	    		}
	    		catch(Exception e){
	    			e.printStackTrace();
	    		}
		}
		catch(Throwable e){
			throw e;
		}
		content = parser.text.toString().trim();
		parser.reset();
	}
	return content;
    }

    /**
     * Without a parsed catalog there is nothing to load. chapterIndex -1 means no saved progress,
     * so reading starts at chapter 0. The neighbours' buffers belong to the old place and are
     * dropped.
     */
    final void initChapter() {
	if (catalogModel == null)
	    return;
	prevChars = null;
	nextChars = null;
		
	String content = null;
	if (chapterIndex != -1) {
	    content = readChapter(chapterIndex);
	} else {
	    chapterIndex = 0;
	    content = readChapter(0);
	}

 	// A chapter without src becomes an empty buffer, which measure reports as -1.
 	currentChars = content == null ? new char[0] : content.toCharArray();
	contentLength = currentChars.length;
	updatePercent();
    }
	
    /**
     * Fills the next buffer from chapterIndex + 1; measure calls it only after isLastChapter
     * returned false.
     */
    private void loadNextChunk() {
	if (-1 != chapterIndex) {
	    String content = readChapter(chapterIndex + 1);
	    nextChars = content == null ? new char[0] : content.toCharArray();
	    nextLength = nextChars.length;
	}
    }
		
    /**
     * Fills the previous buffer from chapterIndex - 1; measure calls it only after isFirstChapter
     * returned false.
     */
    private void loadPrevChunk() {
	if (catalogModel == null)
	    return;
		
	if (-1 != chapterIndex) {
	    String content = readChapter(chapterIndex - 1);
	    prevChars = content == null ? new char[0] : content.toCharArray();
	    prevLength = prevChars.length;
	}
    }

    private boolean isLastChapter() {
	return (-1 != chapterIndex &&  chapterIndex == catalogModel.items.size() - 1);
    }
	
    private boolean isFirstChapter() {
	return (-1 != chapterIndex &&  0 == chapterIndex);		
    }
	
    /**
     * Builds a fresh CatalogModel on each call and parses the TOC; false means the catalog could
     * not be read and its items are empty.
     */
    public boolean open() {
	catalogModel = new CatalogModel(this);
	return catalogModel.load();
    }

    /**
     * Moves to the start of theIndex and loads its text now. The previous buffer is cleared here,
     * and initChapter clears the next one.
     */
    public void jumpToChapter(int theIndex)
    {
	prevLength = 0;
	prevChars = null;
	chapterIndex = theIndex;
	charOffset = 0;
	saveProgress();
	initChapter();
    }

    /**
     * Records and saves the new place without touching the loaded text; that text changes only
     * when initChapter next runs, as ParseTask does.
     */
    public void selectChapter(int theIndex)
    {
	prevLength = 0;
	prevChars = null;
	chapterIndex = theIndex;
	charOffset = 0;
	saveProgress();
    }


    /**
     * Starts the background load; the listener gets the result on the main thread.
     */
    @Override
    public void setStateListener(PageStateListener listener) {
        new ParseTask(this, listener).execute();
    }

    @Override
    public int getStartIndex() {
        return charOffset;
    }

    @Override
    public String getTextHint() {
        return title;
    }

    @Override
    public Bitmap getBitmap() {
        return cover;
    }

    @Override
    public String getChapterName() {
        return size;
    }
    
    @Override
    public String getContent() {
        return path;
    }
    
    @Override
    public String getAuthor() {
        return format;
    }
    
    @Override
    public CatalogHost getCatalog() {
        return catalogModel;
    }

    @Override
    public String getName() {
        return null;
    }
    
    @Override
    public String getUrl() {
        return null;
    }
}
