/*
 * Holds the bookshelf icon campaign from the cloud config: an image, a target url, an end time in
 * epoch millis and two integer movement fields. The end time goes through the owner's date parser,
 * so a missing or malformed value becomes 0. Missing movement keys also read as 0.
 */
package cn.cydevex.reader;

import org.json.JSONObject;

public class BookshelfIconConfig {
	final CloudConfigManager owner;
	public String imageUrl;
	public String url;
	public long endTime;
	public int movementId;
	public int movementType;
	
	public BookshelfIconConfig(CloudConfigManager owner, JSONObject json) {
		this.owner = owner;
		imageUrl = json.optString("img");
		url = json.optString("url");
		endTime = owner.parseDateToMillis(json.optString("endTime"));
		movementId = json.optInt("movementid");
		movementType = json.optInt("movementtype");
		if(imageUrl != null) {
			// prefetch the icon image
			com.facebook.e.a.a.a_2.c().c(com.facebook.imagepipeline.l.a_2.a(imageUrl), null);
		}
	}
}
