/*
 * Click handler for the alert dialog's OK button: it confirms the pending JsResult, which lets the
 * page's script continue past alert().
 */
package cn.cydevex.reader.ui.event;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertClickListener implements DialogInterface.OnClickListener {
    final EventWebChromeClient chromeClient;
    final JsResult result;

    JsAlertClickListener(EventWebChromeClient chromeClient, JsResult result){
        this.chromeClient = chromeClient;
        this.result = result;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 确定之后调用 JsResult 的 confirm() 方法
        result.confirm();
    }
}
