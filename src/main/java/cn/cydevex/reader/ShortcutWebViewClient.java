/*
 * WebViewClient for the shortcut activity. shouldOverrideUrlLoading returns whatever the default
 * WebViewClient returns, so URL loading keeps the standard behaviour.
 */
package cn.cydevex.reader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShortcutWebViewClient extends WebViewClient {
    final ActivityShortcut shortcut;
    ShortcutWebViewClient (ActivityShortcut shortcut) {
        super();
        this.shortcut = shortcut;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
