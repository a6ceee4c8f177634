package cn.cydevex.reader.ui.event;

/**
 * Holds the activity reference so other objects can reach it.
 */
class WebViewHolder {
    final ActivityEventWebView webView;

    WebViewHolder(ActivityEventWebView webView){
        this.webView = webView;
    }
}
