/*
 * Holds the chapter list for a local text file and serves it to the reader through CatalogHost.
 * open detects the file's charset and line separator, then starts a CatalogLoader. The loader
 * fills chapters directly through package-level fields and notifies the registered
 * ChapterListeners. loadChapters instead restores a list saved by an earlier full load.
 * setReadingIndex moves the reader to a chosen chapter.
 */
package cn.cydevex.reader.ui.local_read.txt;

import android.util.Log;

import cn.cydevex.util.CommonUtils;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.cache.CatalogHost;
import cn.cydevex.reader.model.cache.CatalogListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;

public class TxtCatalog implements CatalogHost
{
	TxtCatalogSource reader;
	private String catalogPath;
	// Matches lines such as "第十二章 ..." (chapter / section / episode / volume headings)
	String chapterPattern = ".*第[0-9一二三四五六七八九十百千]+[章节回卷]{1}.*";
	int chapterCounter = 0;
	private boolean loaded = false;
	/**
	 * ChapterListeners that CatalogLoader tells about progress, updates and status.
	 */
	ArrayList listeners = new ArrayList();
	boolean finished = false;
	public ArrayList chapters = new ArrayList();
	/**
	 * Chapters the loader has parsed but not yet moved into chapters.
	 */
	ArrayList pendingChapters = new ArrayList();
	public CatalogLoader loader;
	String charset;
	String lineSeparator;
	String filePath;
	
	public TxtCatalog(TxtCatalogSource reader)
	{
		this.reader = reader;
		this.filePath = reader.getContent();
	}
	
	@Override
	public void addListener(CatalogListener listener) {
		
	}

	@Override
	public void removeListener(CatalogListener listener) {

	}

	public void addListener(ChapterListener listener) {
		Log.e("isCatalog", "registerListener");
		listeners.add(listener);
		Log.e("isCatalog", "listeners = " + listeners.size());
	}
	
	public void removeListener(ChapterListener listener)
	{
		listeners.remove(listener);
	}
	
	public void open()
	{
		reader.setLoadState(2);
		reader.attachListener();
		// The charset must be set before detectLineSeparator, which decodes with it. loader must
		// be assigned before start, because the loader's read loop checks cancellation through
		// this field.
		this.charset = CommonUtils.detectCharset(this.filePath);
		this.lineSeparator = this.detectLineSeparator();
		this.loader = new CatalogLoader(this);
		this.loader.start();
		this.loaded = true;
	}
	
	/**
	 * Scans up to the first '\n' and returns "\r\n" if a '\r' comes right before it, else "\n".
	 * With no newline or on a read error it keeps the "\r\n" default: "ab\r\ncd" gives "\r\n".
	 */
	public String detectLineSeparator()
	{
		String separator = "\r\n";
		FileInputStream ins = null;
		try{
			ins = new FileInputStream(this.filePath);
			BufferedInputStream brs = new BufferedInputStream(ins);
			BufferedReader br = new BufferedReader(new InputStreamReader(brs, this.charset));
			int ch = 0;
			int prev = 0;
			while((ch = br.read()) != -1){
				if(ch == (int)'\n'){
					separator = (prev == (int)'\r' ? "\r\n" : "\n");
					break;
				}
				prev = ch;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(ins != null){
				try{
					ins.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return separator;
	}
	
	public boolean isFinished()
	{
		return this.finished;
	}
	
	public boolean isLoaded()
	{
		return this.loaded;
	}
	
	public void unload()
	{
		this.loaded = false;
	}
	
	/**
	 * Reads the whole saved file at the reader's URL, in a buffer sized by available(), and parses
	 * it as GBK-encoded JSON. Any failure returns false and leaves chapters empty, since the list
	 * is cleared first.
	 */
	public boolean loadChapters()
	{
		this.chapters.clear();
		this.catalogPath = this.reader.getUrl();
		JSONArray catalogArray;
		try{
			FileInputStream ins = new FileInputStream(this.catalogPath);
			byte[] buffer = new byte[ins.available()];
			ins.read(buffer);
			ins.close();
			catalogArray = new JSONArray(new String(buffer, "GBK"));
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		for(int i = 0; i < catalogArray.length(); i++)
		{
			this.chapters.add(new Chapter(this, catalogArray.optJSONObject(i)));
		}
		return true;
	}
	
	@Override
	public int getCount()
	{
		return this.chapters.size();
	}
	
	public int getChapterPage(int chapterIndex)
	{
		// ArrayList.get throws for an index outside the list.
		return ((Chapter)this.chapters.get(chapterIndex)).pageOffset;
	}

	public int getChapterIndex(int chapterIndex)
	{
		return ((Chapter)this.chapters.get(chapterIndex)).index;
	}
	
	@Override
	public int getReadingChapterId() {
		return 0;
	}

	@Override
	public boolean needsRefresh() {
		return false;
	}

	@Override
	public boolean tryLoadCatalog() {
		return false;
	}

	@Override
	public String getTitle(int pos)
	{
		// Gives an empty string when the list is empty or pos is at or past its end.
		return this.chapters.size() > 0 && pos < this.chapters.size() ? ((Chapter)this.chapters.get(pos)).title : "";
	}
	
	@Override
	public int getReadingIndex()
	{
		return this.reader.getChapterIndex();
	}
	
	/**
	 * Accepts only indices in [0, size). Choosing the current chapter does nothing, while any
	 * other valid index reloads the reader's position and reports progress. An out-of-range index
	 * shows a toast.
	 */
	@Override
	public void setReadingIndex(int index) {
		if(index >= 0 && index < this.chapters.size())
		{
			if(this.reader.chapterIndex != index)
			{
				this.reader.chapterIndex = index;
				this.reader.reloadAtPos();
				this.reader.notifyProgress();
			}
		}else{
			Reader.getInstance().showToast("invalid index: " + index, 0);
		}
	}
}
