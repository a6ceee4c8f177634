/*
 * OK handler for a web page's alert dialog. Confirming the captured JsResult lets the page's
 * script continue past alert().
 */
package cn.cydevex.reader;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

class JsAlertOkListener implements DialogInterface.OnClickListener {
	final AlertWebChromeClient owner;
	final JsResult result;
	
	JsAlertOkListener(AlertWebChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();		
	}
}
