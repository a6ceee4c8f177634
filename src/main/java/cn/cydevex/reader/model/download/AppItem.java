/*
 * One advertised app parsed from JSON, whose identity for equality is its id alone.
 */
package cn.cydevex.reader.model.download;

import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONObject;

public class AppItem{

	final AppListAd owner;
	String apkUrl;
	String logoUrl;
	String name;
	String size;
	String intro;
	long id;
	public AppItem(AppListAd owner, JSONObject json){
		this.owner = owner;
		id = json.optLong("id");
		apkUrl = json.optString("apk");
		name = json.optString("name");
		intro = json.optString("intro");
		size = json.optString("size");
		logoUrl = json.optString("logo");

		// Turns the logo name into a request on the ad resource URL; for example, id 7 with a logo
		// of a.png gives the base URL followed by ?id=7&name=a.png.
		logoUrl = ServerUrls.getAdResUrl() + "?id=" + id + "&name=" + logoUrl;
	}
	
	public String getLogoUrl(){
		return logoUrl;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public String getIntro() {
		return intro;
	}
	
	public long getId(){
		return id;
	}
	
	@Override
	public boolean equals(Object anObject){
		// AppListAd's contains check relies on this, so items with the same id count as
		// duplicates.
		if(anObject instanceof AppItem){
			return getId() == ((AppItem)anObject).getId();
		}
		return false;
	}
}
