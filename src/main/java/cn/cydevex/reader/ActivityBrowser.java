/*
 * Shows one web page in the smtt SDK WebView, set up from intent extras: "Url" is the address, and
 * "isShowShare", "isShowTop", "isShowRefresh" and "isCheckIn" switch parts of the top bar and the
 * reload behaviour. onCreate binds the views and flags, then initWebView attaches the two clients,
 * turns on scripting and storage, and loads the address. The back key walks the WebView's own
 * history and, in step, pops the title stack in history so the top bar shows the previous page's
 * title. onDestroy detaches and destroys the WebView and nulls the field, which the null checks in
 * onResume rely on.
 */
package cn.cydevex.reader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ActivityBrowser extends BaseActivity {
	protected WebView webView;
	private RelativeLayout topBar;
	private View backButtonView;
	ImageView shareButton;
	ImageView refreshButton;
	TextView titleText;
	ProgressBar progressBar;
	private String url;
	/**
	 * Title treated as an error page: popHistoryTitle skips an entry equal to it, so going back
	 * never shows it again.
	 */
	private String notFoundTitle = "找不到网页";
	private boolean showShare = false;
	private boolean showRefresh = true;
	private boolean showTop = true;
	boolean checkIn = false;
	/**
	 * Cleared by the back button when it closes the browser.
	 */
	boolean exitFlag = true;
	private boolean needsReload = false;
	private boolean hasError = false;
	/**
	 * Stack of page titles, newest at the end; popHistoryTitle removes from the end and shows the
	 * new top.
	 */
	ArrayList history = new ArrayList();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		url = intent.getStringExtra("Url");
		
		setContentView(R.layout.webview);
		Log.d("tag", "webview onCreate");

		refreshButton = (ImageView) findViewById(R.id.b_refresh);
		shareButton = (ImageView) findViewById(R.id.b_share);
		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		titleText = (TextView) findViewById(R.id.title);
		backButtonView = (LinearLayout) findViewById(R.id.b_back);
		webView = (WebView) findViewById(R.id.web_view);
		
		showShare = intent.getBooleanExtra("isShowShare", false);
		showTop = intent.getBooleanExtra("isShowTop", true);
		showRefresh = intent.getBooleanExtra("isShowRefresh", true);
		progressBar = (ProgressBar) findViewById(R.id.progress_ajax);
		checkIn = intent.getBooleanExtra("isCheckIn", false);
		
		if (!showRefresh) {
			refreshButton.setVisibility(View.GONE);
		}
		refreshButton.setOnClickListener(clickListener);
		
		if (showShare) {
			shareButton.setVisibility(View.VISIBLE);
		} else {
			shareButton.setVisibility(View.GONE);		
		}
		
		shareButton.setOnClickListener(clickListener);
		
		if (!showTop) {
			topBar.setVisibility(View.GONE);
		}
		backButtonView.setOnClickListener(clickListener);
		
		// A max of 100 lets percent progress values be set as they are; the bar stays hidden until
		// something shows it.
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		initWebView();
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this client,
	 * viewClient and clickListener already exist when onCreate and initWebView use them.
	 */
	private WebChromeClient chromeClient = new BrowserChromeClient(this, this);

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(viewClient);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.requestFocusFromTouch();
		// Any exception in setup or loading is only printed, so the activity stays open with an
		// empty page.
		try {
			WebSettings settings = webView.getSettings();
			if (settings != null) {
				settings.setJavaScriptEnabled(true);
				settings.setJavaScriptCanOpenWindowsAutomatically(true);
				settings.setDomStorageEnabled(true);
				settings.setDatabaseEnabled(true);
				settings.setAppCacheEnabled(true);
				settings.setUseWideViewPort(true);
				settings.setLoadWithOverviewMode(true);
			}
			openUrl(webView, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void openUrl(WebView webView, String url) {
		webView.loadUrl(url);
		Log.d("Tag", "webview loadurl:" + url);
	}
	
	private WebViewClient viewClient = new BrowserWebViewClient(this);

	
	View.OnClickListener clickListener = new BrowserNavClickListener(this);
	
		
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reload happens only on check-in pages and only once per raised flag, since the flag is
		// cleared right after.
		if (checkIn && needsReload) {
			if (this.webView != null) {
				this.webView.reload();
			}
			needsReload = false;
		}
	}

	@Override
	protected void onDestroy() {
		if (this.webView != null) {
			((ViewGroup)this.webView.getParent()).removeView(webView);
			this.webView.destroy();
			this.webView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A page back in the WebView is handled there, with the title stack popped first; with
			// none left the activity closes. The key is always reported as handled.
			if (webView.canGoBack()) {
				this.popHistoryTitle();
				webView.goBack();
			} else {
				finish();
			}			
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    public ValueCallback fileChooserCallback;

    
    // Drops the current page title and shows the previous one, skipping the "not found" title
    final void popHistoryTitle() {
    	// Example: history [A, not-found title, B] drops B, finds the not-found title on top,
    	// drops it and shows A. If nothing is left after dropping it, temp still holds the
    	// not-found title and that is shown.
    	if (history.size() > 0)
			history.remove(history.size() - 1);
		if (history.size() > 0)  {
			String temp = (String) history.get(history.size() - 1);	
			if (notFoundTitle.equals(temp)) {
				history.remove(history.size() - 1);
				if (history.size() > 0)
					temp = (String) history.get(history.size() - 1);					
			}
			if (temp != null)  {
				// The 15-character cut is followed by ellipsize to 10, so a 20-character title
				// ends as its first 10 characters plus "...".
				if (temp.length() > 15)
					temp = temp.substring(0, 15);
				titleText.setText(ellipsize(temp, 10, true));
			}
		}
    }
    
	/**
	 * Text up to maxLength long is returned unchanged; longer text is cut to maxLength, with "..."
	 * added only when ellipsize is true, e.g. ("abcdefghijkl", 10, true) gives "abcdefghij...".
	 */
	public static String ellipsize(String src, int maxLength, boolean ellipsize)  {
		String result;
		if (src.length() > maxLength) {
			result = src.substring(0, maxLength) + (ellipsize ? "..." : "");
		} else {
			result = src;
		}
		return result;
	}
}
