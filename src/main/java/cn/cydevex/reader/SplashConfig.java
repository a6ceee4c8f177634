/*
 * Holds a splash campaign: an image, an action url, start and end times as epoch millis, and an
 * integer show time. Dates go through the owner's parser, so a missing date becomes 0, and a
 * missing showTime is also 0.
 */
package cn.cydevex.reader;

import org.json.JSONObject;

public class SplashConfig {
	final CloudConfigManager owner;
	public String imageUrl;
	public String actionUrl;
	public long startTime;
	public long endTime;
	public int showTime;
	
	public SplashConfig(CloudConfigManager owner, JSONObject json) {
		this.owner = owner;
		imageUrl = json.optString("img");
		actionUrl = json.optString("actionUrl");
		startTime = owner.parseDateToMillis(json.optString("startTime"));
		endTime = owner.parseDateToMillis(json.optString("endTime"));
		showTime = json.optInt("showTime");		
		if(imageUrl != null) {
			// prefetch the splash image
			com.facebook.e.a.a.a_2.c().c(com.facebook.imagepipeline.l.a_2.a(imageUrl), null);
		}
	}
}
