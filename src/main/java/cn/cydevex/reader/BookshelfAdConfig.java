/*
 * Holds the bookshelf ad entry from the cloud config. Each field is read with optString, so a
 * missing key yields an empty string.
 */
package cn.cydevex.reader;

import org.json.JSONObject;

public class BookshelfAdConfig {
	final CloudConfigManager owner;
	public String imageUrl;
	public String downloadUrl;
	public String title;
	public String detail;
	
	public BookshelfAdConfig(CloudConfigManager owner, JSONObject json) {
		this.owner = owner;
		imageUrl = json.optString("img");
		downloadUrl = json.optString("downloadUrl");
		title = json.optString("title");
		detail = json.optString("detail");
	}
}
