/*
 * Shows the page named by the "url" extra in a full-screen WebView built in code, with JavaScript
 * enabled and ShortcutWebViewClient attached. onDestroy stops loading and destroys the WebView
 * before the activity is torn down.
 */
package cn.cydevex.reader;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class ActivityShortcut extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        webView = new WebView(this);
        setContentView(webView);

        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ShortcutWebViewClient(this));
    }

    @Override
    protected void onDestroy() {
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
