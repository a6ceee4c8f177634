/*
 * Cancel handler for a web page's confirm dialog. Cancelling the captured JsResult makes the
 * page's confirm() call return false.
 */
package cn.cydevex.reader;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {
	final AlertWebChromeClient owner;
	final JsResult result;
	
	JsConfirmCancelListener(AlertWebChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
