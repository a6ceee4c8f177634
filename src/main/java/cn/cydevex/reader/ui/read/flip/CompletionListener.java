/*
 * Callback run when a page-turn animation finishes, so another may start.
 */
package cn.cydevex.reader.ui.read.flip;

/** 用于监听界面动画的结束状态，允许开启下一动画； */

public interface CompletionListener {
    void onComplete();
}
