/*
 * Runs the CurlView's computeScroll on every message, whatever its code; CurlView queues each tick
 * itself.
 */
package cn.cydevex.reader.ui.read.flip;

import android.os.Handler;
import android.os.Message;

/** 辅助{@link CurlView}实现翻页效果的动画控制； */
class ScrollHandler extends Handler {

    final CurlView view;

    ScrollHandler(CurlView view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        view.computeScroll();
    }
}
