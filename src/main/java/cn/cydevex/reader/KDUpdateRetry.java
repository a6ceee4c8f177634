/*
 * Broadcast receiver that restarts an update download using the URL carried under
 * UpdateManager.extraKey; an absent or empty URL is ignored.
 */
package cn.cydevex.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.cydevex.reader.model.account.UpdateManager;

public class KDUpdateRetry extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra(UpdateManager.extraKey);
		if (!TextUtils.isEmpty(url)) {
			UpdateManager.startDownload(url);
		}
	}
}
