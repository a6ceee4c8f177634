/*
 * Detail page for one app ad, identified by the id, place and type passed in the launch intent.
 * readIntent creates an AppDetail for the id, shows a progress overlay and loads it. onResult then
 * either shows the error view or fills the title, the text fields, the logo and a horizontal row
 * of screenshots. The download button hands the id, name and apk URL to ApkDownloader with the
 * stored place and type. An intent flagged need_download starts a download as soon as it arrives.
 */
package cn.cydevex.reader.ui.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.ViewLoadingError;
import cn.cydevex.reader.model.download.AdPlace;
import cn.cydevex.reader.model.download.AdType;
import cn.cydevex.reader.model.download.ApkDownloader;
import cn.cydevex.reader.model.download.AppDetail;
import cn.cydevex.reader.model.download.AppDetailCallback;
import cn.cydevex.reader.model.download.ImageDownloadListener;
import cn.cydevex.reader.model.download.ImageDownloader;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;

public class ActivityAppInfo extends BaseActivity implements View.OnClickListener,AppDetailCallback,ImageDownloadListener
{
	LinearLayout contentLayout;

	private TextView titleView;
	private TextView publisherView;
	private TextView sizeView;
	private ImageView iconView;
	private TextView descView;
	private LinearLayout screenshotLayout;

	private AppDetail appInfo;

	ViewLoadingError errorView;

	private Bitmap iconBitmap;

	private int itemWidth;
	private int itemHeight;
	private int itemGap;
	private int edgeMargin;
	private long adId;
	private int adPlace;
	private int adType;

	/**
	 * Place and type travel as their int values and are turned back into enums only when the
	 * download button is pressed.
	 */
	public static void start(Context context, long adId, AdPlace place, AdType adType)
	{
		Intent intent = new Intent(context, ActivityAppInfo.class);
		intent.putExtra("ad id", adId);
		intent.putExtra("ad place", place.getValue());
		intent.putExtra("ad type", adType.getValue());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appstore_page);

		// Pixel sizes for the screenshot row, read before fillData can run.
		itemWidth = getResources().getDimensionPixelSize(R.dimen.appstore_page_item_width);
		itemHeight = getResources().getDimensionPixelSize(R.dimen.appstore_page_item_height);
		itemGap = getResources().getDimensionPixelSize(R.dimen.appstore_page_item_gap);
		edgeMargin = getResources().getDimensionPixelSize(R.dimen.appstore_page_item_edge_margin);

		readIntent(getIntent());

		bindViews();
		bindClicks();
		initData();
	}

	/**
	 * A new intent replaces the id, place and type and starts a fresh load. The views keep their
	 * old contents until its result arrives.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readIntent(intent);
	}

	private void readIntent(Intent intent) {
		adId = intent.getLongExtra("ad id", 0);
		adPlace = intent.getIntExtra("ad place", 0);
		adType = intent.getIntExtra("ad type", 0);

		appInfo = AppDetail.create(adId);

		ProgressHud.show(this);
		appInfo.load(this);

		// Downloads started here use the unknown place and type rather than the values read above.
		if (intent.getBooleanExtra("need_download", false)) {
			String adName = intent.getStringExtra("download_ad_name");
			String adUrl = intent.getStringExtra("download_ad_url");
			ApkDownloader.startDownload(adId, adName, adUrl, AdPlace.kUnKnow, AdType.kUnKnow);
		}
	}

	@Override
	public void onBackPressed()
	{
		// If a load is still in progress, it is cancelled along with the overlay before the
		// activity finishes.
		if (ProgressHud.isShowing(this))
		{
			ProgressHud.hide(this);
			appInfo.cancel();
		}
		this.finish();
	}

	@Override
	protected void onDestroy()
	{
		release();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		com.umeng.a.a_2.b(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	private void bindViews()
	{
		titleView = (TextView) findViewById(R.id.textTitle);
		publisherView = (TextView) findViewById(R.id.textPublisher);
		sizeView = (TextView) findViewById(R.id.textSize);
		iconView = (ImageView) findViewById(R.id.imageIcon);
		descView = (TextView) findViewById(R.id.textDesc);
		screenshotLayout = (LinearLayout) findViewById(R.id.layoutScreenshot);
		contentLayout = (LinearLayout) findViewById(R.id.layoutContent);

		errorView = (ViewLoadingError) findViewById(R.id.viewError);
		errorView.setOnViewClickListener(this);
	}

	private void bindClicks()
	{
		findViewById(R.id.buttonBack).setOnClickListener(this);
		findViewById(R.id.buttonDownload).setOnClickListener(this);
	}

	private void release()
	{
	}

	private void initData()
	{
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		switch (id)
		{
		case R.id.buttonBack:
			finish();
			break;
		case R.id.buttonDownload:
			StatisticsReporter.reportEvent("kd_D07", appInfo.getName());
			// The toast depends on startDownload's result: true shows the added message, false
			// shows the already-listed message.
			if (ApkDownloader.startDownload(adId, appInfo.getName(), appInfo.getApkUrl(), AdPlace.fromValue(adPlace), AdType.fromValue(adType)))
			{
				ToastUtil.show(this, "已经加入下载列表", Toast.LENGTH_SHORT);
			}
			else
			{
				ToastUtil.show(this, "已经在下载列表存在了", Toast.LENGTH_SHORT);
			}
			break;
			// Reloads the detail for the current id. bindViews registers this activity as the
			// error view's click listener.
			case R.id.contentView:
			{
				ProgressHud.show(this);
				appInfo.load(this);
				break;
			}
		}
	}

	private void fillData()
	{
		titleView.setText(appInfo.getName());
		publisherView.setText(appInfo.getSize());
		sizeView.setText(appInfo.getBrief());
		descView.setText(appInfo.getIntro());
		// The logo downloads separately, and its result arrives through onImageDownloaded.
		appInfo.getLogo().download(this);

		// Old screenshots are removed so that a reload or a new intent does not append a second
		// row.
		screenshotLayout.removeAllViews();
		int count = appInfo.getPicCount();
		for (int index = 0; index != count; ++index)
		{
			AppScreenshotView screenshotView = new AppScreenshotView(this, this);
			screenshotView.bindImage(appInfo.getPic(index));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			// The first item gets edgeMargin on the left, the others get itemGap, and the last
			// also gets edgeMargin on the right. With 3 pictures the margins are edge, gap, then
			// gap plus edge. With 1 picture both sides get edgeMargin. With 0 pictures nothing is
			// added.
			if (index == 0)
			{
				layoutParams.leftMargin = edgeMargin;
			}
			else
			{
				layoutParams.leftMargin = itemGap;
			}

			if (index == count - 1)
			{
				layoutParams.rightMargin = edgeMargin;
			}
			screenshotLayout.addView(screenshotView, layoutParams);
		}
	}

	@Override
	public void onResult(boolean success, String desc)
	{
		// Every result hides the overlay first, whether it comes from the first load, a new intent
		// or a retry.
		ProgressHud.hide(this);
		if (success)
		{
			errorView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			fillData();
		}
		else
		{
			errorView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onImageDownloaded(ImageDownloader loader, boolean success) {
        if (success)
        {
            // Only the logo download reports here. Screenshot views receive their own callbacks.
            iconBitmap = BitmapFactory.decodeFile(loader.getLocalPath());
            iconView.setImageBitmap(iconBitmap);
        }
	}
}
