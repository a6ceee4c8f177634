/*
 * A radio button that, while checked, paints a solid bar 5 pixels tall across the full bottom edge
 * of its measured area, on top of its normal drawing.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class ViewMyRadioButton extends RadioButton {
    private Paint indicatorPaint;
    private Rect indicatorRect;

    public ViewMyRadioButton(Context context) {
        super(context);
        initIndicator(context);
    }

    public ViewMyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndicator(context);
    }

    public ViewMyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initIndicator(context);
    }

    /**
     * The paint and rect are made once here and reused by every onDraw, so drawing allocates
     * nothing.
     */
    private void initIndicator(Context context) {
        indicatorPaint = new Paint();
        indicatorPaint.setColor(context.getResources().getColor(
                2131034120));
        indicatorRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked()) {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            indicatorRect.left = 0;
            // The bar runs from 5 pixels above the bottom to the bottom; for example, a height of
            // 48 gives rows 43 to 48.
            indicatorRect.top = height - 5;
            indicatorRect.bottom = height;
            indicatorRect.right = width;
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }
}
