/*
 * Paints the picker's gradient strip: a horizontal gradient from the start HSV color to the end
 * HSV color, multiplied by a vertical white-to-black gradient, so the top row shows the pure blend
 * and the bottom row is black. setColors overwrites the start color's hue, saturation and value
 * and the end color's value, then invalidates so that onDraw rebuilds the horizontal shader.
 */
package cn.cydevex.reader.ui.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerTinyBar extends View {
    final float[] startHsv = new float[]{1f, 1f, 1f};
    /**
     * This class changes only the value of the end color; with hue 0 and saturation 0 it is a gray
     * whose brightness is that value.
     */
    final float[] endHsv = new float[]{0f, 0f, 1f};
    Paint paint;
    Shader shader;

    public ColorPickerTinyBar(Context ctx) {
        super(ctx);
    }

    public ColorPickerTinyBar(Context ctx, AttributeSet attrs){
        super(ctx, attrs);
    }

    public ColorPickerTinyBar(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    public void setColors(float hue, float sat, float startVal, float endVal) {
        updateColors(hue, sat, startVal, endVal);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == paint) {
            paint = new Paint();
            // The vertical shader is built once, on the first draw, from the height measured at
            // that point; a later height change does not rebuild it.
            shader = new LinearGradient(0, 0, 0, getMeasuredHeight(), 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        }

        int leftColor = Color.HSVToColor(startHsv);
        int rightColor = Color.HSVToColor(endHsv);

        Shader horizontalShader = new LinearGradient(0, 0, getMeasuredWidth(), 0, leftColor, rightColor, Shader.TileMode.CLAMP);
        Shader composertShader = new ComposeShader(shader, horizontalShader, PorterDuff.Mode.MULTIPLY);
        paint.setShader(composertShader);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    private void updateColors(float hue, float sat, float startBright, float endBright) {
        startHsv[0] = hue;
        startHsv[1] = sat;
        startHsv[2] = startBright;
        endHsv[2] = endBright;
        invalidate();
    }
}
