package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children keep their natural size and are placed left to right, wrapping to a new
 * line when the next one does not fit. A child's GridLayoutParams give its gaps: columnSpan
 * pixels to its left within a line, rowSpan pixels above the line it starts. setCount limits the
 * number of lines; children past the limit are not shown.
 */
public class PredicateLayout extends ViewGroup {

    /** 最多显示的行数，0表示不限 */
    private int maxLines;

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Limits the layout to this many lines; 0 or less shows all.
     */
    public void setCount(int count) {
        if (maxLines != count) {
            maxLines = count;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : width - getPaddingLeft() - getPaddingRight();
        // Children never get more than the line width; a wider one is cut to it.
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(maxLineWidth, 0), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }

        int[] size = placeChildren(maxLineWidth, false);
        int measuredWidth = size[0] + getPaddingLeft() + getPaddingRight();
        int measuredHeight = size[1] + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(measuredWidth, getSuggestedMinimumWidth()),
                        widthMeasureSpec),
                resolveSize(Math.max(measuredHeight, getSuggestedMinimumHeight()),
                        heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the children line by line within maxLineWidth and, when layout is true, places them.
     * Returns the width of the widest line and the total height, without padding.
     */
    private int[] placeChildren(int maxLineWidth, boolean layout) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int x = 0;
        int lineTop = 0;
        int lineHeight = 0;
        int lines = 0;
        int usedWidth = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int gapX = 0;
            int gapY = 0;
            if (child.getLayoutParams() instanceof GridLayoutParams) {
                GridLayoutParams params = (GridLayoutParams) child.getLayoutParams();
                gapX = params.columnSpan;
                gapY = params.rowSpan;
            }

            if (!full && (lines == 0 || x + gapX + childWidth > maxLineWidth)) {
                // A new line; the first one has no gap above it.
                if (maxLines > 0 && lines >= maxLines) {
                    full = true;
                } else {
                    if (lines > 0) {
                        lineTop += lineHeight + gapY;
                    }
                    lines++;
                    x = 0;
                    lineHeight = 0;
                }
            } else if (!full) {
                x += gapX;
            }

            if (full) {
                // Past the last allowed line: laid out with no size, so it is not drawn.
                if (layout) {
                    child.layout(left, top, left, top);
                }
                continue;
            }
            if (layout) {
                child.layout(left + x, top + lineTop, left + x + childWidth,
                        top + lineTop + childHeight);
            }
            x += childWidth;
            usedWidth = Math.max(usedWidth, x);
            lineHeight = Math.max(lineHeight, childHeight);
        }
        return new int[] { usedWidth, lines == 0 ? 0 : lineTop + lineHeight };
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof GridLayoutParams;
    }

    /**
     * Children added without gaps get none.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new GridLayoutParams(0, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GridLayoutParams(0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new GridLayoutParams(0, 0);
    }
}
