/*
 * Web view client that keeps a reference to the host and leaves URL loading to the default
 * WebViewClient behaviour.
 */
package cn.cydevex.reader.ui.event;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cydevex.reader.ui.ad.ActivityRecreationWebView;

public final class EventWebViewClient extends WebViewClient {
    final ActivityRecreationWebView webView;

    public EventWebViewClient(ActivityRecreationWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
