/*
 * Loads one popup ad for a place, exposes its text and image downloaders, and reports show, click
 * and close events. load posts the query with this object as the callback. onTaskFinished fills
 * the fields and tells the listener true only when the reply has an id, and false in every other
 * case. Close reports are sent only after enableReport has been called.
 */
package cn.cydevex.reader.model.download;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupAd implements TaskCallback{

	private JsonTask request;
	private PopupListener listener;
	
	//广告信息
	private String intro;
	private String size;
	private String name;	
	private ImageDownloader logoImage;
	private ImageDownloader picImage;
	private AdPlace place;
	private long adId;
	private String apkUrl;
	
	public PopupAd(AdPlace place){
		this.place = place;
	}
	
	public void load(PopupListener listener) {
		this.listener = listener;
		JSONObject params = new JSONObject();
		try {
			params.put("type", AdType.kPopup.getValue());
			params.put("place", place.getValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServerUrls.addCommonHeaders(params);
		NetClient client = Reader.getInstance().getRequestHelper();
		request = new JsonTask(ServerUrls.getAdInfoUrl(), client, true, params,
				this);
		request.start();		
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		if (task.result.success) {
			JSONObject data = task.result.json;
			// A successful reply without an id counts as no ad, and the fields keep whatever
			// values they held before.
			if (data.has("id")) {
				adId = data.optLong("id");
				size = data.optString("size");
				apkUrl = data.optString("apk");
				name = data.optString("name");
				intro = data.optString("intro");
				// The logo and the picture each get an ImageDownloader keyed by the ad id and the
				// name taken from the reply.
				String surfix = data.optString("logo");
				logoImage = new ImageDownloader(adId, surfix);
				surfix = data.optString("pic");
				picImage = new ImageDownloader(adId, surfix);
				if (null != listener) {
					listener.onLoaded(true);
				}
			} else {
				if (null != listener) {
					listener.onLoaded(false);
				}
			}
		} else {
			if (null != listener) {
				listener.onLoaded(false);
			}
		}
	}

	public String getSize() {
		return size;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}
	
	public ImageDownloader getPicImage() {
		return picImage;
	}

	public ImageDownloader getLogoImage() {
		return logoImage;
	}
	
	/**
	 * Starts the apk download with the values from the last successful load; when reporting is
	 * enabled it also sends a close report.
	 */
	public void onClick(){
		ApkDownloader.startDownload(adId, name, apkUrl, place, AdType.kPopup);
		if (reportEnabled) {
			AdStatReporter.getInstance().reportClose(adId, AdType.kPopup, place);
		}
	}

	public void onClose() {
		if (reportEnabled) {
			AdStatReporter.getInstance().reportClose(adId, AdType.kPopup, place);
		}
	}
	
	public void onShow(){
		AdStatReporter.getInstance().reportAction(adId, AdType.kPopup, place);
	}

	/**
	 * False by default, so onClick and onClose send no close report until enableReport is called.
	 */
	private boolean reportEnabled = false;
	public void enableReport() {	
		reportEnabled = true;
	}
}
