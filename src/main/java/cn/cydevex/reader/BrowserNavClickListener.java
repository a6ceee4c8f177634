/*
 * Dispatches the browser toolbar clicks by view id. Back steps through WebView history or finishes
 * the activity, refresh reloads, and forward does nothing.
 */
package cn.cydevex.reader;

import android.view.View;

class BrowserNavClickListener implements View.OnClickListener {
    final ActivityBrowser browser;

    BrowserNavClickListener(ActivityBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.b_back) {
            if (browser.webView != null && browser.webView.canGoBack()) {
                // Called just before goBack, so each backward step also pops one history title.
                browser.popHistoryTitle();
                browser.webView.goBack();
            } else {
                browser.exitFlag = false;
                browser.finish();
            }
        } else if (v.getId() == R.id.forwardButton) {
            // 前进按钮不做处理
        } else if (v.getId() == R.id.b_refresh) {
            if (browser.webView != null) {
                browser.webView.reload();
            }
        }
    }
}
