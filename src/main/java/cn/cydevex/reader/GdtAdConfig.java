/*
 * Holds the GDT app id and the banner, native and splash placement ids. They come either from the
 * cloud config's gdt section or from the app's string resources. The JSON constructor uses
 * optString, so a key missing from the section becomes an empty string, not the resource value.
 */
package cn.cydevex.reader;

import android.content.Context;

import org.json.JSONObject;

public class GdtAdConfig {
	final CloudConfigManager owner;
	public String gdtAppId;
	public String gdtBannerPosId;
	public String gdtNativePosId;
	public String gdtSplashPosId;
	
	public GdtAdConfig(CloudConfigManager owner, JSONObject obj) {
		this.owner = owner;
		this.gdtAppId = obj.optString("gdt_app_id");
		this.gdtBannerPosId = obj.optString("gdt_banner_pos_id");
		this.gdtNativePosId = obj.optString("gdt_native_pos_id");
		this.gdtSplashPosId = obj.optString("gdt_splash_pos_id");
	}
	
	public GdtAdConfig(CloudConfigManager owner, Context context) {
		this.owner = owner;
		this.gdtAppId = context.getString(R.string.gdt_app_id);
		this.gdtBannerPosId = context.getString(R.string.gdt_banner_pos_id);
		this.gdtNativePosId = context.getString(R.string.gdt_native_pos_id);
		this.gdtSplashPosId = context.getString(R.string.gdt_splash_pos_id);
	}
}
