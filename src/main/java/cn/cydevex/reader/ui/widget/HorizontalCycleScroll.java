package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Endless horizontal carousel: each child is a page as wide as the view, and after the last page
 * the first one follows again. ScrollAnimation moves scrollOffset and lays the pages out again.
 */
public class HorizontalCycleScroll extends ViewGroup {

    /** Pixels scrolled to the right of page 0; any value, taken modulo the row of pages. */
    int scrollOffset;

    public HorizontalCycleScroll(Context context) {
        this(context, null);
    }

    public HorizontalCycleScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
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
}
