/*
 * Radio button that draws a bar in the tab_indicator colour over its normal rendering when it is
 * checked, for use as a tab.
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cn.cydevex.reader.R;

public class ViewMyRadioButton extends RadioButton {
    /**
     * Created once in initView and reused on every draw, so onDraw allocates nothing.
     */
    private Paint indicatorPaint;
    private Rect indicatorRect;

    public ViewMyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewMyRadioButton(Context context) {
        super(context);
        initView(context);
    }

    public ViewMyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared by all three constructors; the colour is read from resources only once, here.
     */
    private void initView(Context context) {
        indicatorPaint = new Paint();
        indicatorPaint.setColor(context.getResources().getColor(R.color.tab_indicator));
        indicatorRect = new Rect();
    }

    /**
     * Marks the checked tab with a 5-pixel bar along the bottom edge, drawn over the default
     * content: a 100x40 button gets the rect (0,35)-(100,40).
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked()) {
            // Measured size is used, so the bar spans the full view width regardless of padding.
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            indicatorRect.left = 0;
            indicatorRect.top = height - 5;
            indicatorRect.bottom = height;
            indicatorRect.right = width;
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

}
