/*
 * Loads a list of advertised apps for one ad place, type and limit, and routes user actions on
 * them to the statistics and download helpers. load posts the query to the ad info URL with this
 * object as the callback. onTaskFinished appends new items, skipping ids already listed, and tells
 * the listener. cancel drops the listener and stops a pending request, so a late reply is not
 * reported.
 */
package cn.cydevex.reader.model.download;

import android.content.Context;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.ui.ad.ActivityAppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListAd implements TaskCallback{
	private AppListListener listener;
	private JsonTask request;
	private AdPlace place;
	private int limit;
	private ArrayList items;
	private AdType type;
	/**
	 * This stays -1 unless the four-argument constructor sets it, and it is sent as bookid either
	 * way.
	 */
	private int bookId = -1;
	public AppListAd(AdPlace place, int limit, AdType type){
		this.place = place;
		this.limit = limit;
		this.type = type;
		items = new ArrayList();
	}
	
	public AppListAd(AdPlace place, int limit, AdType type, int bookId){
		this.place = place;
		this.limit = limit;
		this.type = type;
		this.bookId = bookId;
		items = new ArrayList();
	}
	
	public void cancel() {
		listener = null;
		if (null != request) {
			request.cancelTask();
			request = null;
		}
	}
	
	/**
	 * Items build up across calls rather than being replaced, so calling load again appends more
	 * apps.
	 */
	public void load(AppListListener listener) {
		this.listener = listener;
		JSONObject params = new JSONObject();
		try {
			params.put("type", type.getValue());
			params.put("place", place.getValue());
			params.put("limit", limit);
			params.put("bookid", bookId);
		} catch (JSONException e) {
		}
		ServerUrls.addCommonHeaders(params);
		NetClient client = Reader.getInstance().getRequestHelper();
		request = new JsonTask(ServerUrls.getAdInfoUrl(), client, true, params,
				this);
		request.start();
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		// Cleared first, so a cancel after completion does not try to stop a finished task.
		request = null;
		if (task.result.success) {
			JSONArray array = task.result.json.optJSONArray("items");
			if (array != null) {
				int len = array.length();
				// Each element is parsed on its own; a non-object element makes the constructor
				// throw, which is caught and logged, so the remaining elements still load.
				for (int i = 0; i != len; ++i) {
					AppItem item = null;
					try{
						item = new AppItem(this, array.optJSONObject(i));
					}catch(Exception e){
						e.printStackTrace();
					}
					if (item != null && !items.contains(item)) {
						items.add(item);
					}
				}
			}
			// Success is reported even when items is missing or adds nothing new.
			if (listener != null) {
				listener.onAppListLoaded(true);
			}
		} else {
			if (listener != null) {
				listener.onAppListLoaded(false);
			}
		}
	}

	public int getCount() {
		return items.size();
	}

	public AppItem getItem(int position) {
		return (AppItem) items.get(position);
	}

	public void open(AppItem item, Context context) {
		AdStatReporter.getInstance().reportInstall(item.id, type, place);
		ActivityAppInfo.start(context, item.id, place, type);
		if (null != item) {
			StatisticsReporter.reportEvent("kd_D06", item.getName()); 
		}
	}

	public void reportShow(AppItem item) {
		ApkDownloader.startDownload(item.id, item.name, item.apkUrl, place, type);
	}

	public void reportClick(AppItem item) {
		AdStatReporter.getInstance().reportInstall(item.id, type, place);	
	}
}
