/*
 * Relays WebView chrome events to ActivityBrowser. Page progress drives the progress bar, and each
 * received title is shortened for the title bar and pushed onto the browser's history.
 * File-chooser requests open a system content picker started with request code 3.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

class BrowserChromeClient extends AlertWebChromeClient {
    final ActivityBrowser browser;

    BrowserChromeClient(ActivityBrowser browser, Context context) {
        super(context);
        this.browser = browser;
    }

    @Override
    public void onProgressChanged(WebView webview, int progress) {
        browser.progressBar.setProgress(progress);
        // At 100 the bar hides; any lower value, such as the start of a new load, shows it again.
        if (progress >= 100) {
            browser.progressBar.setVisibility(View.GONE);
        } else {
            browser.progressBar.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webview, progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String titleStr) {
        if (titleStr != null) {
            String title = titleStr;
            // Titles are cut to 15 characters before ActivityBrowser.ellipsize is applied with 10
            // and true.
            if (title.length() > 15) {
                title = title.substring(0, 15);
            }
            title = ActivityBrowser.ellipsize(title, 10, true);
            browser.titleText.setText(title);
        }
        // Added even when the title is null, so history gets exactly one entry per title callback.
        browser.history.add(titleStr);
        super.onReceivedTitle(view, titleStr);
    }

    @Override
    public void onShowFileChooser(ValueCallback uploadMsg, String acceptType) {
        // While a callback is stored, later chooser requests are ignored rather than replacing it.
        if (browser.fileChooserCallback == null) {
            browser.fileChooserCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            browser.startActivityForResult(intent, 3);
        }
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        onShowFileChooser(uploadMsg, acceptType);
    }
}
