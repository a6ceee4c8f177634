/*
 * Holds one ActivityRecreationWebView reference given at construction.
 */
package cn.cydevex.reader.ui.event;

import cn.cydevex.reader.ui.ad.ActivityRecreationWebView;

class WebViewHolder {
    final ActivityRecreationWebView webView;

    WebViewHolder(ActivityRecreationWebView webView){
        this.webView = webView;
    }
}
