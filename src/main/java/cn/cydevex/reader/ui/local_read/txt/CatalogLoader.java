/*
 * Builds a chapter catalog for a plain-text file. readFile reads the file line by line and tracks
 * each line's character offset. parseLine picks out heading lines, and emitChapter hands each one
 * as JSON through publishProgress to onProgressUpdate, which turns it into a Chapter in the
 * catalog's pendingChapters. When the run ends or is cancelled, finish moves the remaining
 * chapters over and reports a status. On a full run that found chapters, it also saves the catalog
 * as GBK JSON.
 */
package cn.cydevex.reader.ui.local_read.txt;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import cn.cydevex.util.BaseAsyncTask;
import cn.cydevex.util.io.JsonFileUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogLoader extends BaseAsyncTask
{
	final TxtCatalog catalog;
	/**
	 * Set only by readFile. It is true when the whole file was read with no error or cancel, and
	 * it decides which status finish reports and whether the catalog is saved.
	 */
	private boolean completed = false;
	
	public CatalogLoader(TxtCatalog catalog)
	{
		this.catalog = catalog;
	}

	@Override
	protected Object doInBackground(Object... objects) {
		this.readFile();
		return null;
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		this.finish();
	}
	
	@Override
	protected void onPostExecute(Object obj)
	{
		super.onPostExecute(obj);
		this.finish();
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Object ... values)
	{
		super.onProgressUpdate(values);
		JSONObject cJson = (JSONObject)values[0];
		this.catalog.pendingChapters.add(new Chapter(this.catalog, cJson));
		// Chapters are handed over to the catalog in batches of 30
		if(this.catalog.pendingChapters.size() == 30)
		{
			this.catalog.chapters.addAll(this.catalog.pendingChapters);
			this.catalog.pendingChapters.clear();
			for(Iterator it = this.catalog.listeners.iterator(); it.hasNext();)
			{
				ChapterListener listener = (ChapterListener)it.next();
				listener.onChaptersUpdated();
			}
		}
		// The reported count includes chapters still pending: 30 moved plus 4 pending gives 34.
		for(Iterator it = this.catalog.listeners.iterator(); it.hasNext();)
		{
			ChapterListener listener = (ChapterListener)it.next();
			listener.onLoadProgress(this.catalog.chapters.size() + this.catalog.pendingChapters.size());
		}
	}
	
	/**
	 * Both onCancelled and onPostExecute call this, so pending chapters are flushed and finished
	 * is set either way. A full run with no chapters reports 4, a full run with chapters reports 3
	 * and saves, and anything else reports 1.
	 */
	private void finish()
	{
		this.catalog.finished = true;
		this.catalog.chapters.addAll(this.catalog.pendingChapters);
		this.catalog.pendingChapters.clear();
		for(Iterator it = this.catalog.listeners.iterator(); it.hasNext();)
		{
			ChapterListener listener = (ChapterListener)it.next();
			listener.onLoadProgress(this.catalog.chapters.size());
			listener.onChaptersUpdated();
		}
		if(this.completed)
		{
			if(this.catalog.chapters.size() == 0)
			{
				this.notifyStatus(4);
			}else{
				this.notifyStatus(3);
				this.saveCatalog();
			}
		}else{
			this.notifyStatus(1);
		}
	}
	
	private void notifyStatus(int status)
	{
		for(Iterator it = this.catalog.listeners.iterator(); it.hasNext();)
		{
			ChapterListener listener = (ChapterListener)it.next();
			listener.onLoadStatus(status);
		}
	}
	
	/**
	 * A trimmed line that matches the pattern becomes a chapter only if it has at most 30
	 * characters. Other lines are ignored, except the line at offset 0, which becomes a chapter
	 * titled with its first 30 characters. A blank first line gives no chapter.
	 */
	private void parseLine(String line, int textOffset)
	{
		String l = line.trim();
		if(l.length() == 0)
			return;
		if(l.matches(this.catalog.chapterPattern))
		{
			if(this.isShortTitle(l))
			{
				this.emitChapter(l, textOffset);
			}
		}else if(textOffset == 0){
			String title = l;
			if(title.length() > 30)
			{
				title = l.substring(0, 30);
			}
			this.emitChapter(title, textOffset);
		}
	}
	
	private boolean isShortTitle(String line)
	{
		return line.length() <= 30;
	}
	
	private void emitChapter(String title, int textOffset)
	{
		// Indices come from the catalog's counter and run 0, 1, 2 in emit order.
		int counter = this.catalog.chapterCounter++;
		JSONObject cJson = new JSONObject();
		try {
			cJson.put("ci", counter);
			cJson.put("cn", title);
			cJson.put("cp", textOffset);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.publishProgress(new Object[]{cJson});
	}
	
	public void readFile()
	{
		FileInputStream paragFileInputstream;
		try {
			paragFileInputstream = new FileInputStream(this.catalog.filePath);
			InputStream paragInputStream = new BufferedInputStream(paragFileInputstream);
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(paragInputStream, this.catalog.charset));
			String line = null;
			// Counts characters, not bytes, including the appended separator: with "\r\n", the
			// lines "abc" and "de" start at 0 and 5.
			int offset = 0;
			do
			{
				line = bufReader.readLine();
				if(line == null)
					break;
				// readLine strips the separator, so it is added back to keep offsets in step with
				// the file text.
				line += this.catalog.lineSeparator;
				this.parseLine(line, offset);
				offset += line.length();
			} while(!this.catalog.loader.isCancelled());
			paragFileInputstream.close();
			bufReader.close();
			paragInputStream.close();
			this.completed = !this.catalog.loader.isCancelled();
		} catch (Exception e) {
			e.printStackTrace();
			this.completed = false;
			// A read error cancels the task, so finish runs with completed false.
			this.catalog.loader.cancel(true);
		}
	}
	
	private void saveCatalog()
	{
		JSONArray catalogJson = new JSONArray();
		for(Iterator it = this.catalog.chapters.iterator(); it.hasNext();)
		{
			Chapter chapter = (Chapter)it.next();
			JSONObject chapterJson = new JSONObject();
			try {
				chapterJson.put("cn", chapter.title);
				chapterJson.put("cp", chapter.pageOffset);
				chapterJson.put("ci", chapter.index);
				catalogJson.put(chapterJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// TxtCatalog.loadChapters reads this same path back as GBK.
		JsonFileUtil.writeJson(catalogJson, new File(this.catalog.reader.getUrl()), "GBK");
	}
}
