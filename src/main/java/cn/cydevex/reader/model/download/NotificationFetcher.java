/*
 * Fetches notification-type items for the main ad place and posts each one as a system
 * notification. refresh works through a single static instance that has at most one request in
 * flight. NotificationCallback clears that slot and passes the reply to handleResponse, which
 * walks the items array. Type 1 opens the main activity and type 2 opens the given URL; any other
 * type, or an empty message, shows nothing.
 */
package cn.cydevex.reader.model.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFetcher{
	
	private static final NotificationFetcher instance = new NotificationFetcher();
	
	public static void refresh(){
		instance.requestNotifications();
	}

	BaseTask request;

	private void requestNotifications() {
		// A request already in flight makes refresh do nothing; NotificationCallback resets this
		// field when the task finishes.
		if (request != null) {
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("type", AdType.kNotification.getValue());
			params.put("place", AdPlace.kMain.getValue());
		} catch (JSONException e) {
		}
		ServerUrls.addCommonHeaders(params);
		NetClient client = Reader.getInstance().getRequestHelper();
		request = new JsonTask(ServerUrls.getAdInfoUrl(), client, true, params,
				new NotificationCallback(this));
		request.start();
	}

	final void handleResponse(JSONObject data) {
		JSONArray items = data.optJSONArray("items");
		if (items != null) {
			for (int i = 0; i < items.length(); ++i) {
				JSONObject item = items.optJSONObject(i);
				if (item != null) {
					handleItem(item);
				}
			}
		}
	}

	private void handleItem(JSONObject item) {
		int id = item.optInt("id");
		int type = item.optInt("type");
		String msg = item.optString("msg");
		// Items whose msg is empty or missing are skipped entirely.
		if (!TextUtils.isEmpty(msg)) {
			Notification notification = new Notification(R.drawable.icon_gold,
					msg, System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_VIBRATE;
			// auto_cancel defaults to 1 when absent, so only an explicit value other than 1 keeps
			// the notification after it is tapped.
			int autocancel = item.optInt("auto_cancel", 1);
			if (1 == autocancel) {
				notification.flags = Notification.FLAG_AUTO_CANCEL;
			}
			// 显示提示
			if (1 == type) {
				// The item id is also the notification id, so a later item with the same id
				// replaces the one already shown.
				showLaunchNotification(id, notification, msg);
			} else if (2 == type) {
				String url = item.optString("url");
				if (!TextUtils.isEmpty(url)) {
					// A type 2 item without a url shows nothing.
					showUrlNotification(id, notification, msg, url);
				}
			}
		}
	}

	private void showLaunchNotification(int id, Notification notification,
			String msg) {
		Context app = Reader.getInstance();
		Intent intent = new Intent(app, ActivityMain.class);
		PendingIntent launchIntent = Reader.getInstance()
				.createLaunchIntent(intent, 0);
		notification.setLatestEventInfo(app, app.getString(R.string.app_name),
				msg, launchIntent);
		((NotificationManager) Reader.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	private void showUrlNotification(int id, Notification notification,
			String msg, String url) {
		Uri uri = Uri.parse(url);
		// FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
		// context rather than from an activity.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Context app = Reader.getInstance();
		
		// Using the id as the request code with FLAG_UPDATE_CURRENT keeps the intents for
		// different ids apart, and updates the URL of an existing intent with the same id.
		PendingIntent activity = PendingIntent.getActivity(app, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(app, app.getString(R.string.app_name),
				msg, activity);

		((NotificationManager) Reader.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
