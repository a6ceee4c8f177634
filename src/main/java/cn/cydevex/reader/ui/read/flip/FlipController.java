/*
 * Common steps every page-turn effect receives: touch down, touch move, pages assigned, automatic
 * finish forward or back, and cancel.
 */
package cn.cydevex.reader.ui.read.flip;

import android.view.MotionEvent;

import cn.cydevex.reader.ui.read.PageView;

/** 用于定义不同翻页动画的方法共性与应用方式； */

public interface FlipController {
    void onTouchDown(int x, int y, boolean isCurlRight);

    void onTouchMove(MotionEvent event);

    void onPagesSet(PageView currentPage, PageView nextPage);

    void onAutoFlip(boolean forward);

    void onCancel();
}
