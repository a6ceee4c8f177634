/*
 * Holds one catalog entry built from the JSON keys ci, cn and cp; a missing key gives 0 or an
 * empty string.
 */
package cn.cydevex.reader.ui.local_read.txt;

import org.json.JSONObject;

public class Chapter
{
	public String title;
	public int index;
	public int pageOffset;
	final TxtCatalog catalog;
	
	public Chapter(TxtCatalog catalog, JSONObject cJson)
	{
		this.catalog = catalog;
		this.pageOffset = cJson.optInt("cp");
		this.title = cJson.optString("cn");
		this.index = cJson.optInt("ci");
	}
}
