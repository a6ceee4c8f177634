/*
 * Holds the notification prompt from the cloud config: the package to check for, a download url,
 * and the title and body text. Missing keys become empty strings.
 */
package cn.cydevex.reader;

import org.json.JSONObject;

public class NotifyConfig {
	final CloudConfigManager owner;
	public String packageName;
	public String downloadUrl;
	public String title;
	public String content;
	
	public NotifyConfig(CloudConfigManager owner, JSONObject json) {
		this.owner = owner;
		packageName = json.optString("package");
		downloadUrl = json.optString("downloadUrl");
		title = json.optString("title");
		content = json.optString("content");
	}
}
