package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Strip under a row of tabs that draws a small upward triangle at the bottom edge, centred at a
 * given x, to point at the current tab. Pagers move it with setCenterX as they scroll.
 */
public class BookStoreTitleBg extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int indicatorWidth;
    private int indicatorHeight;
    private float centerX;

    public BookStoreTitleBg(Context context) {
        super(context);
        init();
    }

    public BookStoreTitleBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookStoreTitleBg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Base width and height of the triangle in pixels, and its colour. Nothing is drawn until
     * both sizes are positive.
     */
    public void setIndicator(int width, int height, int color) {
        indicatorWidth = width;
        indicatorHeight = height;
        paint.setColor(color);
        invalidate();
    }

    /**
     * Moves the triangle's apex to x pixels from the view's left edge.
     */
    public void setCenterX(float x) {
        if (centerX != x) {
            centerX = x;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorWidth <= 0 || indicatorHeight <= 0) {
            return;
        }
        float bottom = getHeight();
        path.reset();
        path.moveTo(centerX - indicatorWidth / 2.0F, bottom);
        path.lineTo(centerX, bottom - indicatorHeight);
        path.lineTo(centerX + indicatorWidth / 2.0F, bottom);
        path.close();
        canvas.drawPath(path, paint);
    }
}
