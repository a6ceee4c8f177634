/*
 * Handles page-loading events for ActivityBrowser's WebView. SSL errors cancel the load, and load
 * errors keep the WebView visible. URLs whose lowercased form does not start with http are claimed
 * instead of loaded, and page start and finish toggle the progress bar.
 */
package cn.cydevex.reader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
    final ActivityBrowser browser;

    BrowserWebViewClient(ActivityBrowser browser) {
        super();
        this.browser = browser;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时不继续加载
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (browser.webView != null) {
            browser.webView.setVisibility(View.VISIBLE);
        }
        Log.d("Tag", "webview onReceivedError");
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("Tag", "webview shouldOverrideUrlLoading");
        // Returning true for a non-http scheme, e.g. a tel: link, keeps the WebView from loading
        // it; http and https URLs return false and load normally.
        return (!url.toLowerCase().startsWith("http"));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d("Tag", "webview onPageFinished");

        // The null guard covers callbacks that arrive while progressBar is unset.
        if (browser.progressBar != null) {
            browser.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d("Tag", "webview onPageStarted");

        if (browser.progressBar != null) {
            browser.progressBar.setVisibility(View.VISIBLE);
        }

        if (browser.webView == null) {
        }
    }
}
