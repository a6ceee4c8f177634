/*
 * Orders FileItems by sort key: "@" comes before every other key, "#" comes after every other key,
 * and the rest follow String.compareTo.
 */
package cn.cydevex.reader.ui.local_read.filelist;

import java.util.Comparator;

public class ItemComparator implements Comparator
{
    public int compare(Object first, Object second)
    {
	return compareItems((FileItem)first, (FileItem)second);
    }
	
    public int compareItems(FileItem c1, FileItem c2)
    {
	if (c1.getSortKey().equals(c2.getSortKey()))
	    return 0;

	// These checks override plain string order, in which "#" would sort before "@" and before
	// letters.
	if (c1.getSortKey().equals("@") || c2.getSortKey().equals("#"))
	    return -1;

	if (c1.getSortKey().equals("#") || c2.getSortKey().equals("@"))
	    return 1;
	
	return c1.getSortKey().compareTo(c2.getSortKey());
    }
}
