/*
 * Connects page-turn gestures to a CurlView kept in the given container. onPagesSet hands both
 * pages' cached bitmaps to the view and, only if both exist, hides the page views and shows the
 * curl view; the other gesture calls pass straight through. When CurlView reports the end,
 * onFlipFinished notifies the CompletionListener and restores the page views.
 */
package cn.cydevex.reader.ui.read.flip;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.reader.ui.read.PageView;

/**
 * 用于管理{@link CurlView}视图的运行生命周期及动画效果的展现；
 */

public class PageCurlManager implements FlipListener, FlipController {

    private ViewGroup container;
    private CurlView curlView;
    private View leftPage;
    private View rightPage;
    private CompletionListener listener;

    public PageCurlManager(ViewGroup container) {
        this.container = container;
        curlView = new CurlView(container.getContext());
        curlView.setAnimationListener(this);
        // Added hidden; it is shown only while a flip is under way.
        curlView.setVisibility(View.INVISIBLE);
        container.addView(curlView);
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 18) {
            curlView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setViewSize(int width, int height) {
        curlView.setViewSize(width, height);
    }

    @Override
    public void onTouchDown(int x, int y, boolean forward) {
        curlView.startDrag(x, y, forward);
    }

    @Override
    public void onPagesSet(PageView currentPage, PageView nextPage) {
        if (curlView.setPages(currentPage.getCacheBitmap(), nextPage.getCacheBitmap())) {
            this.leftPage = currentPage;
            this.rightPage = nextPage;
            this.leftPage.setVisibility(View.INVISIBLE);
            this.rightPage.setVisibility(View.INVISIBLE);
            curlView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTouchMove(MotionEvent event) {
        curlView.updateTouch(event);
    }

    @Override
    public void onAutoFlip(boolean forward) {
        curlView.startAutoFlip(forward);
    }

    public void setCompletionListener(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel() {
        // abortScroll always ends in onFlipFinished, so cancelling also restores the page views.
        curlView.abortScroll();
    }

    public View getView() {
        return curlView;
    }

    @Override
    public void onFlipFinished() {
        // Runs only after a successful onPagesSet and clears both fields, so later end reports do
        // nothing until the next flip.
        if (leftPage != null && rightPage != null) {
            if (listener != null) {
                listener.onComplete();
            }
            leftPage.setVisibility(View.VISIBLE);
            rightPage.setVisibility(View.VISIBLE);
            curlView.setVisibility(View.INVISIBLE);
            leftPage = null;
            rightPage = null;
        }
    }
}
