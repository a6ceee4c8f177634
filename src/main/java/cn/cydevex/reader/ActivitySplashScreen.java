/*
 * Startup splash screen that shows a time-limited image ad from cloud config, or an SDK splash ad,
 * or neither. onCreate binds views, stores itself in the static current field, and refreshes
 * layout info and inserts default messages unless the "setPreBook" setting is "0". onResume posts
 * a SplashJumpRunnable after 100 ms, and showSplashAd picks the ad path. Message 27 on the shared
 * handler is what every path schedules. The skip button sends it at once, and onDestroy removes
 * it. Clicking the image ad opens ActivityMain, finishes this screen and routes the ad's action
 * URL.
 */
package cn.cydevex.reader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.reader.database.MessageDao;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.UserSettingCache;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.platform.UriRouter;
import cn.cydevex.reader.ui.widget.KDImageView;

import com.qq.e.ads.splash.SplashAD;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

public class ActivitySplashScreen extends Activity implements View.OnClickListener {
	private View adLayout;
	private KDImageView adImage;
	TextView skipButton;
	Timer countdownTimer;
	long startTime;

	Handler handler = new SplashHandler();
	/**
	 * Set to true as soon as showSplashAd runs.
	 */
	boolean adStarted = false;

	private FrameLayout splashContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen_layout);
		current = this;
		splashContainer = (FrameLayout) findViewById(R.id.splash_container);
		adLayout = findViewById(R.id.ad_layout);
		adImage = (KDImageView) findViewById(R.id.ad_image);
		skipButton = (TextView) findViewById(R.id.ad_skip_and_count);

		UserSettingCache cache = UserSettingCache.getInstance();
		String preBook = cache.getSetting("setPreBook", "-1");
		// The default is "-1", so the refresh also runs when the setting was never stored; only an
		// exact "0" skips it.
		if (!preBook.equals("0")) {
			Reader.getAppInstance().getLayoutInfo().refresh();
			MessageDao.insertDefaultMessage();
		}
	}
	
	final void showSplashAd(){
		adStarted = true;
		SplashConfig config = CloudConfigManager.getInstance().splashConfig;
		long cur = System.currentTimeMillis();
		// The image path needs config with an imageUrl and the current time in milliseconds inside
		// startTime..endTime, both ends inclusive. For example, startTime 1000, endTime 2000 and
		// cur 2000 still show the image.
		if (config!=null && config.imageUrl!=null && config.startTime<=cur && config.endTime>=cur) {
			showImageAd(config);
		} else {
			showSdkAd();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计
		handler.postDelayed(new SplashJumpRunnable(this), 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void showImageAd(SplashConfig config) {
		skipButton.setOnClickListener(this);
		adImage.setOnClickListener(this);
		// Message 27 is scheduled for 2000 ms before the image loads. The success listener
		// receives the config once the image is fetched.
		handler.sendEmptyMessageDelayed(27, 2000);
		adImage.setSuccessListener(new SplashCountdownStarter(this, config));
		adLayout.setVisibility(View.VISIBLE);
		adImage.setImageUrl(config.imageUrl);
	}

	private void showSdkAd() {
		GdtAdConfig config = CloudConfigManager.getInstance().gdtConfig;
		// With no config or an empty app id or position id, no ad is shown and only the 2-second
		// message 27 is queued.
		if (config==null || TextUtils.isEmpty(config.gdtAppId) || TextUtils.isEmpty(config.gdtSplashPosId)) {
			handler.sendEmptyMessageDelayed(27, 2000);
		} else {
			new SplashAD(this, splashContainer, config.gdtAppId, config.gdtSplashPosId,
					new SplashAdListener(this));
			splashContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending message and cancels the countdown so neither fires after this
		// activity is gone.
		handler.removeMessages(27);
		if (countdownTimer!=null) {
			countdownTimer.cancel();
		}
		current = null;
	}

	/**
	 * Static pointer to the live splash instance. It is set in onCreate, cleared in onDestroy, and
	 * used by the ad-click branch.
	 */
	static ActivitySplashScreen current;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ad_skip_and_count:
			{
				// 跳过倒计时
				if (countdownTimer!=null) {
					countdownTimer.cancel();
				}
				// Removes the delayed copy before sending one immediately, so message 27 is
				// handled once rather than twice.
				handler.removeMessages(27);
				handler.sendEmptyMessage(27);
			}
			break;
			case R.id.ad_image:
			{
				StatisticsReporter.reportEvent("kd_O07", CloudConfigManager.getInstance().splashConfig.actionUrl);
				if (countdownTimer!=null) {
					countdownTimer.cancel();
				}
				handler.removeMessages(27);
				Intent intent = new Intent();
				intent.setClass(ActivitySplashScreen.current, ActivityMain.class);
				ActivitySplashScreen.current.startActivity(intent);
				ActivitySplashScreen.current.finish();
				// Routing happens after this activity is finished. This case then falls into
				// default, which only breaks.
				UriRouter.route(this, Uri.parse(CloudConfigManager.getInstance().splashConfig.actionUrl));
			}
			default:
			break;
		}
	}
}
