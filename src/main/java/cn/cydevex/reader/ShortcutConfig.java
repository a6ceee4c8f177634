/*
 * Holds the launcher shortcut settings: its name, a package name and a url, which
 * StartupPromptHelper saves after adding the shortcut.
 */
package cn.cydevex.reader;

import org.json.JSONObject;

public class ShortcutConfig {
	final CloudConfigManager owner;
	public String packageName;
	public String name;
	public String url;
	
	public ShortcutConfig(CloudConfigManager owner, JSONObject json) {
		this.owner = owner;
		packageName = json.optString("package");
		name = json.optString("name");
		url = json.optString("url");
	}
}
