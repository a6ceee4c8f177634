/*
 * Battery gauge view that draws an outline with a tip on the right and a fill whose width follows
 * level, all in one paint colour. It owns a BatteryReceiver that sets level and invalidates the
 * view. Registration is not tied to attach or detach, so callers must pair register with
 * unregister themselves.
 */
package cn.cydevex.reader.ui.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ViewPhoneBattery extends View {
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private Paint paint;
    private Rect bounds;

    /**
     * Charge percentage 0-100, written by BatteryReceiver in this package; it starts at 0, so the
     * fill is empty until the first broadcast arrives.
     */
    int level;

    public ViewPhoneBattery(Context context) {
        super(context);
        init();
    }

    public ViewPhoneBattery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPhoneBattery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        bounds = new Rect();
        paint = new Paint();
        receiver = new BatteryReceiver(this);
        filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    /**
     * register for battery status change
     */
    public void register() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
        // right after registering instead of waiting for a change.
        getContext().registerReceiver(receiver, filter);
    }

    /**
     * unregister
     */
    public void unregister() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // caught and logged, so an unmatched call does not crash.
        try {
            getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getMeasuredHeight();
        // Three pixels are reserved on the right for the tip, which drawBorder places beyond
        // width.
        final int width = getMeasuredWidth() - 3;
        drawBorder(canvas, height, width);
        bounds.left = 3;
        // The fill runs from x=3 to 3 plus level percent of width-6; e.g. measured width 53 gives
        // width 50, and level 50 gives right = 50*44/100+3 = 25.
        bounds.right = level * (width - 6) / 100 + 3;
        bounds.top = 3;
        bounds.bottom = height - 3;
        canvas.drawRect(bounds, paint);
    }

    /**
     * draw border
     * @param canvas canvas
     * @param height height
     * @param width width
     */
    private void drawBorder(Canvas canvas, int height, int width) {
        //top border
        bounds.left = 0;
        // Each edge is 2 px thick; bounds is reused, so each rect overwrites the previous one
        // before it is drawn.
        bounds.right = width;
        bounds.top = 0;
        bounds.bottom = 2;
        canvas.drawRect(bounds, paint);

        //left border
        bounds.left = 0;
        bounds.right = 2;
        bounds.top = 0;
        bounds.bottom = height;
        canvas.drawRect(bounds, paint);

        //right border
        bounds.left = width - 2;
        bounds.right = width;
        bounds.top = 0;
        bounds.bottom = height;
        canvas.drawRect(bounds, paint);

        //bottom border
        bounds.left = 0;
        bounds.right = width - 2;
        bounds.top = height - 2;
        bounds.bottom = height;
        canvas.drawRect(bounds, paint);

        //battery tip
        bounds.left = width;
        // The tip sits outside the outline, from width to width+3, inset 3 px at top and bottom.
        bounds.right = width + 3;
        bounds.top = 3;
        bounds.bottom = height - 3;
        canvas.drawRect(bounds, paint);
    }
}
