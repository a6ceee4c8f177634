package cn.cydevex.reader;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * Hands a tap on the shelf's ad header to the native ad it shows, the one at adIndex. Before any
 * ad has loaded the tap does nothing.
 */
class AdClickListener implements View.OnClickListener {
	final ActivityBookList activity;

	AdClickListener(ActivityBookList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.adList != null && activity.adList.size() > 0 && activity.adIndex >= 0) {
			// Same lookup as showNextAd, so the ad clicked is the ad shown.
			NativeADDataRef ad = (NativeADDataRef) activity.adList.get(activity.adIndex % activity.adList.size());
			ad.onClicked(v);
		}
	}
}
