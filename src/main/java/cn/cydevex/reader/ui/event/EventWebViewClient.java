package cn.cydevex.reader.ui.event;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Leaves URL loading to the default WebViewClient behaviour, unchanged.
 */
final class EventWebViewClient extends WebViewClient {
    final ActivityEventWebView webView;

    EventWebViewClient(ActivityEventWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
