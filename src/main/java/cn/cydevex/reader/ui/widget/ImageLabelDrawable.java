/*
 * Drawable that paints a label card for a KDImageView. It draws a white rectangle inside the
 * padding of the view's background, a thick gray border along that rectangle's edge, a thin inner
 * frame, and the view's label centered on top. All sizes come from the canvas size and from dp
 * values converted with DisplayUtil, so the card scales with the view.
 */
package cn.cydevex.reader.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cn.cydevex.ui.DisplayUtil;

class ImageLabelDrawable extends Drawable {
    private Paint textPaint;
    private Paint borderPaint;
    private Paint backgroundPaint;

    final KDImageView view;

    public ImageLabelDrawable(KDImageView kdImageView) {
        super();
        this.view = kdImageView;

        textPaint = new Paint();
        textPaint.setColor(0xff000000);
        textPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(0xffdbdbdb);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xffffffff);
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // The matrix is read here and set back after drawing, so the caller's transformation is in
        // place again when draw returns.
        Matrix matrix = canvas.getMatrix();
        canvas.restore();
        Drawable drawable = view.getBackground();
        // Starts at zero, so when the view has no background the card reaches the canvas edges.
        Rect padding = new Rect(0, 0, 0, 0);
        if (drawable != null) {
            drawable.getPadding(padding);
        }
        Rect contentRect = new Rect(padding.left, padding.top, canvas.getWidth() - padding.right,
                canvas.getHeight() - padding.bottom);
        // Text size is two fifths of the content width; for example, 100 px of width gives 40 px
        // text.
        textPaint.setTextSize(contentRect.width() * 2 / 5);
        canvas.drawRect(contentRect, backgroundPaint);

        float[] widths = new float[1];
        textPaint.getTextWidths(view.label, 0, view.label.length(), widths);

        // The canvas's horizontal center minus half the measured width; for example, a 200 px
        // canvas and a 40 px width give x = 80.
        int textX = (int) (canvas.getWidth() / 2 - widths[0] / 2);
        // ascent is negative, so subtracting half of descent plus ascent centers the glyphs
        // vertically; for example, height 200, ascent -30 and descent 10 give y = 100 + 10 = 110.
        int textY = (int) (canvas.getHeight() / 2 -
                (textPaint.descent() + textPaint.ascent()) / 2);
        int border = DisplayUtil.dpToPx(view.getContext(), (float) 3);
        borderPaint.setStrokeWidth(border);
        // A stroke is drawn centered on its path, so insetting by half the 3 dp width keeps the
        // whole border inside contentRect.
        Rect borderRect =
                new Rect(contentRect.left + border / 2, contentRect.top + border / 2,
                        contentRect.right - border / 2, contentRect.bottom - border / 2);
        canvas.drawRect(borderRect, borderPaint);

        borderPaint.setStrokeWidth(DisplayUtil.dpToPx(view.getContext(), (float) 1));
        int space = DisplayUtil.dpToPx(view.getContext(), (float) 6);
        // The thin 1 dp frame sits 6 dp inside the padded area.
        Rect frameRect = new Rect(padding.left + space, padding.top + space,
                canvas.getWidth() - space - padding.right,
                canvas.getHeight() - space - padding.bottom);
        canvas.drawRect(frameRect, borderPaint);

        canvas.drawText(view.label, textX, textY, textPaint);
        canvas.setMatrix(matrix);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
