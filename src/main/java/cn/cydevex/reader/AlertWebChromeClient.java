/*
 * Replaces the web view's JavaScript alert and confirm boxes with DialogBuilder dialogs owned by
 * the hosting activity. Each dialog button gets a listener that holds the pending JsResult, so
 * pressing it confirms or cancels that result and the page's script continues. Both handlers
 * return true to claim the event. File chooser requests are accepted and ignored.
 */
package cn.cydevex.reader;

import android.content.Context;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import cn.cydevex.reader.ui.widget.DialogBuilder;

public class AlertWebChromeClient extends WebChromeClient {		
	private BaseActivity activity;
	
	public AlertWebChromeClient(Context context) {
		// The context must be a BaseActivity, or this cast throws ClassCastException when the
		// client is constructed.
		activity = (BaseActivity)context;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		DialogBuilder builder = new DialogBuilder(activity);
		builder.setMessage(message);
		builder.setTitle("提示");
		// Non-cancelable, so the dialog closes only through its button, which always settles the
		// JsResult.
		builder.setCancelable(false);
		builder.setPositiveButton(
				android.R.string.ok,
				new JsAlertOkListener(this, result)
			);
		builder.asBuilder();
		// A failing show is printed, and the JsResult is then cancelled.
		try {
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
			result.cancel();
		}
		return true;
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		DialogBuilder builder = new DialogBuilder(activity);
		builder.setMessage(message);
		builder.setTitle("确认");
		// Non-cancelable, so the page gets its answer only from one of the two buttons below.
		builder.setCancelable(false);
		builder.setPositiveButton(
				android.R.string.ok,
				new JsConfirmOkListener(this, result)
			);
		builder.setNegativeButton(
				android.R.string.cancel,
				new JsConfirmCancelListener(this, result)
			);
		builder.asBuilder();
		builder.show();
		return true;
	}
	
	@Override
	public void openFileChooser(ValueCallback uploadFile, String acceptType, String capture) {
	}
	
	public void onShowFileChooser(ValueCallback filePathCallback, String acceptTypes) {
	}
}
