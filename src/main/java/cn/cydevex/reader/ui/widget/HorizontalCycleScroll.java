package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Endless horizontal carousel: each child is a page as wide as the view, and after the last page
 * the first one follows again. A sideways drag moves the pages; on release ScrollAnimation glides
 * to the nearest page.
 */
public class HorizontalCycleScroll extends ViewGroup {

    /** Pixels scrolled to the right of page 0; any value, taken modulo the row of pages. */
    int scrollOffset;

    private final ScrollAnimation scrollAnimation;
    private final int touchSlop;
    private float lastX;
    private float downX;
    private boolean dragging;

    public HorizontalCycleScroll(Context context) {
        this(context, null);
    }

    public HorizontalCycleScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scrollAnimation = new ScrollAnimation(this);
        scrollAnimation.setAnimationListener(new ClearAnimationListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(width - getPaddingLeft() - getPaddingRight(), 0), MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        refreshScroll();
    }

    /**
     * Places the pages for the current scrollOffset. A page that would end left of the view is
     * moved behind the last one, which makes the row endless.
     */
    final void refreshScroll() {
        int count = getChildCount();
        int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (count == 0 || pageWidth <= 0) {
            return;
        }
        int total = pageWidth * count;
        // A single page cannot cycle, so it only moves and springs back.
        int offset = count > 1 ? ((scrollOffset % total) + total) % total : scrollOffset;
        int top = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int left = i * pageWidth - offset;
            if (count > 1 && left <= -pageWidth) {
                left += total;
            }
            left += getPaddingLeft();
            child.layout(left, top, left + pageWidth, top + child.getMeasuredHeight());
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Taps stay with the pages; only a sideways move beyond the slop becomes a drag.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A drag caught during the glide stops it where it is.
                clearAnimation();
                lastX = ev.getX();
                downX = lastX;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                dragging = true;
                scrollOffset += (int) (lastX - ev.getX());
                lastX = ev.getX();
                refreshScroll();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                snapToPage();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Glides to the nearest page edge; a single page springs back to 0.
     */
    private void snapToPage() {
        int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (pageWidth <= 0 || getChildCount() == 0) {
            return;
        }
        int target = getChildCount() > 1
                ? Math.round((float) scrollOffset / pageWidth) * pageWidth : 0;
        if (target != scrollOffset) {
            scrollAnimation.startScroll(target - scrollOffset);
        }
    }
}
