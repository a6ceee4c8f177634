/*
 * OK handler for a web page's confirm dialog. Confirming the captured JsResult makes the page's
 * confirm() call return true.
 */
package cn.cydevex.reader;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

class JsConfirmOkListener implements DialogInterface.OnClickListener {
	final AlertWebChromeClient owner;
	final JsResult result;
	
	JsConfirmOkListener(AlertWebChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
