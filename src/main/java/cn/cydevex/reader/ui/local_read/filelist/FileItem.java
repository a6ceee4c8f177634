/*
 * Holds one entry of a file list: a display name, the key used to sort it, and the file itself.
 */
package cn.cydevex.reader.ui.local_read.filelist;

import java.io.File;
import java.util.ArrayList;

public class FileItem {
	private String name;
	private String sortKey;
	private File file;
	ArrayList children = null;
	String[] suffixes = {".epub", ".txt"};
	
	public String getName()
	{
	    return name;
	}
	public void setName(String n)
	{
	    name = n;
	}

	/**
	 * ItemComparator calls equals on this key, so it must be set before sorting.
	 */
	public String getSortKey()
	{
	    return sortKey;
	}
	public void setSortKey(String val)
	{
	    sortKey = val;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
