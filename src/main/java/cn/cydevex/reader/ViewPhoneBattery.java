/*
 * Draws a small battery icon made of a 2-pixel outline, a 3-pixel terminal nub on the right, and a
 * fill whose width is proportional to batteryLevel as a percentage. A BatteryReceiver is built for
 * this view, and battery-changed broadcasts reach it only between register and unregister. Every
 * shape is drawn with the one paint, whose colour setPaintColor changes before forcing a redraw.
 */
package cn.cydevex.reader;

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
    private Paint paint;
    private Rect rect;
    /**
     * onDraw reads this as a percentage, and 100 fills the inner width exactly.
     */
    int batteryLevel;
    
    private BroadcastReceiver batteryReceiver;
    private IntentFilter batteryFilter;

    public ViewPhoneBattery(Context context) {
        super(context);
        initFields();
    }
    
    public ViewPhoneBattery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields();
    }
    
    public ViewPhoneBattery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFields();
    }

    private void drawBorder(Canvas canvas, int height, int width) {
        rect.left = 0;
        rect.right = width;
        rect.top = 0;
        rect.bottom = 2;
        canvas.drawRect(rect, paint);
        
        rect.left = 0;
        rect.right = 2;
        rect.top = 0;
        rect.bottom = height;
        canvas.drawRect(rect, paint);
        
        rect.left = width - 2;
        rect.right = width;
        rect.top = 0;
        rect.bottom = height;
        canvas.drawRect(rect, paint);
        
        rect.left = 0;
        rect.right = width - 2;
        rect.top = height - 2;
        rect.bottom = height;
        canvas.drawRect(rect, paint);
        
        // The nub sits just right of the body, which is why onDraw passes the measured width minus
        // 3.
        rect.left = width;
        rect.right = width+3;
        rect.top = 3;
        rect.bottom = height - 3;
        canvas.drawRect(rect, paint);
    }

    private void initFields() {
        rect = new Rect();
        paint = new Paint();
        this.batteryReceiver = new BatteryReceiver(this);
        this.batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }
    
    public void register(){
        // broadcast battery receiver
        getContext().registerReceiver(batteryReceiver, batteryFilter);  
    }
    
    /**
     * Unregistering a receiver that was never registered throws, and that exception is swallowed
     * here, so calling unregister twice or before register does not throw.
     */
    public void unregister(){
        try{
            getContext().unregisterReceiver(batteryReceiver);
        }
        catch(Exception e){
            // receiver may not be registered
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        // Reserve 3 pixels on the right for the nub drawn by drawBorder.
        int width = getMeasuredWidth() - 3;
        this.drawBorder(canvas, height, width);
        rect.left = 3;
        // The fill runs inside a 3-pixel inset, and multiplying before dividing keeps integer
        // precision. For example, a measured width of 53 gives a body of 50, and a level of 50
        // gives right = 3 + 44*50/100 = 25.
        rect.right = 3 + (width - 6)*batteryLevel / 100;
        rect.top = 3;
        rect.bottom = height - 3;
        canvas.drawRect(rect, paint);
    }
    
    public void setPaintColor(int color) {
        paint.setColor(color);
        this.invalidate();
    }
}
