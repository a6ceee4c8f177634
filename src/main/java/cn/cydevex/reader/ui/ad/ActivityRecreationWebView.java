/*
 * Shows a given URL in a WebView under a navigation bar titled with the given title, with an
 * app-promotion footer below. start packs the url and title into intent extras. onCreate reads
 * them back, decodes the footer icon and calls initViews, which wires the views and loads the
 * page. appIcon must be decoded before initViews because the footer receives it there. The left
 * navigation button closes the screen, and onDestroy stops and destroys the WebView.
 */
package cn.cydevex.reader.ui.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.cydevex.reader.R;
import cn.cydevex.reader.ui.event.EventWebChromeClient;
import cn.cydevex.reader.ui.event.EventWebViewClient;
import cn.cydevex.reader.ui.widget.NavigationBar;

public class ActivityRecreationWebView extends Activity implements View.OnClickListener
{
	/**
	 * Extra keys shared by start, which writes them, and onCreate, which reads them.
	 */
	private static String urlKey = "url";
	private static String titleKey = "title";

	private WebView webView;
	private NavigationBar navigationBar;
	ProgressBar progressBar;
	private String url;
	private String title;
	private ViewJokeAndNewsFootView footView;
	private Bitmap appIcon;
	
	// 初始化各个控件
	private void initViews(){
		// 初始化标题
		navigationBar = (NavigationBar)findViewById(R.id.activity_advert_detail_navigationBar);
		navigationBar.setTitle(title);
		navigationBar.getLeftBn().setOnClickListener(this);
		
		webView = (WebView)findViewById(R.id.activity_advert_detail_webView); 
        progressBar = (ProgressBar)findViewById(R.id.activity_advert_detail_progressBar); 
        // The footer's app id, name and url are only stored here and are used when its action
        // button is clicked.
        footView = (ViewJokeAndNewsFootView) findViewById(R.id.activity_advert_detail_footView);
        footView.showContainer();
        footView.setMessage("安装今日头条客户端看更多新闻");
        footView.setAppName("今日头条");
        footView.setAppId(11112L);
        footView.setAppIcon(appIcon);
        footView.setAppUrl("http://s.toutiao.com/UnvUG/");
        
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled, and password and form-data saving are turned off for pages loaded
        // here.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The chrome and view clients receive this Activity, so page events can reach it.
        webView.setWebChromeClient(new EventWebChromeClient(this));
        webView.setWebViewClient(new EventWebViewClient(this));		
        
		webView.loadUrl(url);
	}
	
	public static void start(Context context, String url, String title) {
		Intent intent = new Intent(context, ActivityRecreationWebView.class);
		// FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context such as an
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(urlKey,url);
		intent.putExtra(titleKey, title);
		context.startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Only the navigation bar's left button has this listener, so any other id is ignored.
			case cn.cydevex.res.ViewIds.bnNavbarLeft:
				finish();
				break;
		}
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_detail);
		
		Intent i = getIntent();
		url = i.getStringExtra(urlKey);
		title = i.getStringExtra(titleKey);
		appIcon = BitmapFactory.decodeResource(getResources(), R.drawable.start_app_icon_baobaotu);
		initViews();
	}
	
	@Override
	protected void onDestroy()
	{
		// Loading is stopped and the WebView destroyed before super.onDestroy, releasing it while
		// the Activity still exists.
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

}
