/*
 * Drags a PageView horizontally with the finger, then slides it with SlideAnimation to a resting
 * left position and reports completion to a CompletionListener. onTouchDown records the start x,
 * onPagesSet or startDrag pick the page and whether drags are limited, onTouchMove offsets it, and
 * onAutoFlip or onCancel end the gesture.
 */
package cn.cydevex.reader.ui.read.flip;

import android.view.MotionEvent;

import cn.cydevex.reader.ui.read.PageView;

/** 管理通过左右滑动翻页的动画效果，复用动画为{@link SlideAnimation}； */

public class DragPageController implements FlipController {

    private PageView page;
    private int touchDownX;
    private int pageLeft;
    /**
     * Set by startDrag: the page may not be dragged, or auto-flipped, further left than four
     * fifths of its width.
     */
    private boolean isBounded;
    private int pageWidth;
    private SlideAnimation animator = new SlideAnimation();
    DragAnimationListener animationListener;

    CompletionListener listener;

    public void setPageWidth(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
    }

    @Override
    public void onTouchDown(int x, int y, boolean forward) {
        touchDownX = x;
    }

    @Override
    public void onPagesSet(PageView currentPage, PageView nextPage) {
        pageLeft = currentPage.getLeft();
        page = currentPage;
        isBounded = false;
    }

    public void startDrag(PageView root) {
        pageLeft = root.getLeft();
        page = root;
        isBounded = true;
    }

    @Override
    public void onTouchMove(MotionEvent event) {
        if (page != null) {
            // A move that would put a bounded page left of −pageWidth·4/5 is ignored, leaving it
            // at its last position; width 1000 allows down to −800.
            int newLeft = pageLeft + (int) event.getX() - touchDownX;
            if (!isBounded || newLeft >= -pageWidth * 4 / 5) {
                page.offsetLeftAndRight(newLeft - page.getLeft());
            }
        }
    }

    @Override
    public void onAutoFlip(boolean forward) {
        if (page != null) {
            int left;
            if (forward) {
                if (isBounded) {
                    left = -pageWidth * 4 / 5;
                } else {
                    left = -pageWidth;
                }
            } else {
                left = 0;
            }
            animationListener = new DragAnimationListener(this);
            animator.setAnimationListener(animationListener);
            animator.startSlide(page, left);
        }
    }

    @Override
    public void onCancel() {
        if (animationListener != null) {
            // Reporting completion here, before stopSlide, clears animationListener so the
            // framework's own end callback is then ignored.
            animationListener.onAnimationEnd(animator);
            animationListener = null;
        }
        animator.stopSlide();
    }

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }
}
