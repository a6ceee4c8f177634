/*
 * Callback from CurlView when its flip animation has stopped.
 */
package cn.cydevex.reader.ui.read.flip;

/** 用于监听新旧页面帧间切换动画是否结束； */
public interface FlipListener {
    void onFlipFinished();
}
