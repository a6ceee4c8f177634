/*
 * Chrome client for the hosting ActivityRecreationWebView: it shows JavaScript alerts as native
 * dialogs, logs console output and passes page load progress to the host.
 */
package cn.cydevex.reader.ui.event;

import android.app.AlertDialog;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.cydevex.reader.ui.ad.ActivityRecreationWebView;

public final class EventWebChromeClient extends WebChromeClient{
    final ActivityRecreationWebView webView;

    public EventWebChromeClient(ActivityRecreationWebView webView){
        this.webView = webView;
    }
    /**
     * The dialog cannot be cancelled, so its OK button is the only way to close it. That button
     * confirms the JsResult, and the page's script stays paused until the result is confirmed.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // 对与 alert 的事件进行处理
        AlertDialog.Builder alBuilder = new AlertDialog.Builder(webView)
                .setTitle("报警")
                .setMessage(message)
                .setPositiveButton("ok", new JsAlertClickListener(this, result));
        alBuilder.setCancelable(false);
        alBuilder.create();
        alBuilder.show();

        // 返回 true 表示已经处理了，webview 就不会再处理
        return true;
    }

    /**
     * The default implementation forwards to the three-argument overload below, which does the
     * logging.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // 这里对 javascript 输出到控制台的信息进行打印
        Log.w("MyApplication", message + " -- From line "
                + lineNumber + " of "
                + sourceID);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.e("onProgressChanged", "onProgressChanged = " + newProgress);
        // Scales the 0 to 100 page progress by 100, so 45 becomes 4500.
        webView.setProgress(newProgress * 100);
    }
}
