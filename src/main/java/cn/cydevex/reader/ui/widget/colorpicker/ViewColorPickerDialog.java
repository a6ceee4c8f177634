/*
 * Runs a two-color picker overlay. An upper panel maps a point to hue and to saturation or value
 * and carries a primary and a secondary thumb; a lower bar fades the selected thumb's color toward
 * a gray. Touches on the container drag the selected thumb or its bar position, getColor
 * recomputes that color, and ColorPickerHandler later delivers it to the listeners and redraws the
 * tiny bar. Positions are kept in container pixels and cross the public methods as fractions of
 * the panel and bar widths.
 */
package cn.cydevex.reader.ui.widget.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.ui.read.ReadOverlay;

public class ViewColorPickerDialog extends ReadOverlay implements View.OnTouchListener {
    private ImageView pickerView;
    ColorPickerTinyBar tinyBar;
    private View topPanel;
    private View bottomPanel;
    private ImageView pickerThumb;
    private ImageView secondThumb;
    private ImageView barThumb;
    /**
     * Picker thumb centers in container pixels, the same space as the container's touch
     * coordinates.
     */
    private float thumbX;
    private float thumbY;
    private float secondX;
    private float secondY;
    /**
     * Bar thumb x positions in container pixels, one per color; the single bar thumb shows the one
     * that belongs to the selected color.
     */
    private float barPrimary;
    private float barSecondary;
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;
    private int barLeftMargin;
    private int barRightMargin;
    private int barTopLimit;
    private int barBottomLimit;
    /**
     * Half the side of the square hit box around each picker thumb, set in getMargin.
     */
    private float touchRadius;
    private FrameLayout.LayoutParams panelParams;
    private FrameLayout.LayoutParams barParams;
    private ViewGroup container;
    /**
     * Which color every drag edits; a down on neither thumb or on both keeps the previous choice.
     */
    private boolean primarySelected = true;
    /**
     * True while a gesture drives the picker and false while it drives the bar; a down between the
     * two areas keeps the previous value.
     */
    private boolean touchingPicker = true;
    final float[] hsvBuffer = new float[3];
    OnBgColorChangedListener bgColorListener;
    OnTcColorChangedListener tcColorListener;

    int primaryColor;
    int secondaryColor;
    int updateSerial;
    Handler handler = new ColorPickerHandler(this);

    public ViewColorPickerDialog(Context context) {
        super(context);
        init(context);
    }

    public ViewColorPickerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_colorpicker_dialog, this, true);
        getViews();
    }

    /**
     * Reads measured sizes and margins, so it has to run after layout. For example, primaryPos
     * {0.5, 0.25} on a 400x200 picker with left margin 20 and top margin 10 gives a thumb at (220,
     * 60). Each update call recomputes and posts only the currently selected color.
     */
    public void setColorState(float[] primaryPos, float[] secondaryPos, float barPrimaryPos, float barSecondaryPos) {
        panelParams = (FrameLayout.LayoutParams)topPanel.getLayoutParams();
        barParams = (FrameLayout.LayoutParams)tinyBar.getLayoutParams();
        getMargin();
        thumbX = toPixelX(primaryPos[0]);
        thumbY = toPixelY(primaryPos[1]);
        secondX = toPixelX(secondaryPos[0]);
        secondY = toPixelY(secondaryPos[1]);
        barPrimary = barToPixelX(barPrimaryPos);
        barSecondary = barToPixelX(barSecondaryPos);
        updateBarThumb();
        updatePrimaryThumb();
        updateSecondaryThumb();
        notifyBarChanged();
    }

    public float getPrimaryX() {
        return toNormalX(thumbX);
    }

    public float getPrimaryY() {
        return toNormalY(thumbY);
    }

    public float getSecondaryX() {
        return toNormalX(secondX);
    }

    public float getSecondaryY() {
        return toNormalY(secondY);
    }

    public float getPrimaryBarPos() {
        return barToNormalX(barPrimary);
    }

    public float getSecondaryBarPos() {
        return barToNormalX(barSecondary);
    }

    private void getViews() {
        pickerView = (ImageView)findViewById(R.id.id_colorpicker_picker);
        pickerThumb = (ImageView)findViewById(R.id.id_colorpicker_picker_thumb);
        topPanel = findViewById(R.id.id_colorpicker_picker_panel);
        secondThumb = (ImageView)findViewById(R.id.id_colorpicker_picker_second_thumb);
        container = (ViewGroup)findViewById(R.id.id_view_container);
        tinyBar = (ColorPickerTinyBar)findViewById(R.id.id_colorpicker_bar);
        barThumb = (ImageView)findViewById(R.id.id_colorpicker_bar_thumb);
        bottomPanel = findViewById(R.id.id_colorpicker_bar_panel);
        container.setOnTouchListener(this);
    }

    /**
     * barTopLimit is the bottom edge of the top panel and barBottomLimit the top edge of the
     * bottom panel; a down at or above the first picks a thumb, and a down at or below the second
     * starts a bar drag.
     */
    private void getMargin() {
        leftMargin = panelParams.leftMargin;
        topMargin = panelParams.topMargin;
        rightMargin = panelParams.rightMargin;
        bottomMargin = panelParams.bottomMargin;
        barLeftMargin = barParams.leftMargin;
        barRightMargin = barParams.rightMargin;
        barTopLimit = topMargin + topPanel.getMeasuredHeight();
        barBottomLimit = container.getMeasuredHeight() - bottomPanel.getMeasuredHeight();
        // Both widths are ints, so the sum is divided as an int before it becomes a float: widths
        // 31 and 31 give 62 / 3 = 20, not 20.67.
        touchRadius = (pickerThumb.getMeasuredWidth() + secondThumb.getMeasuredWidth()) / 3;
    }

    private float toPixelX(float normalX) {
        return pickerView.getMeasuredWidth() * normalX + leftMargin;
    }

    private float toPixelY(float normalY) {
        return pickerView.getMeasuredHeight() * normalY + topMargin;
    }

    /**
     * Bar fractions span the bottom panel's width but use the picker's leftMargin as their origin;
     * barToNormalX undoes exactly this mapping.
     */
    private float barToPixelX(float normalBarX) {
        return bottomPanel.getMeasuredWidth() * normalBarX + leftMargin;
    }

    private float toNormalX(float pixelX) {
        return (pixelX - leftMargin) / pickerView.getMeasuredWidth();
    }

    private float toNormalY(float pixelY) {
        return (pixelY - topMargin) / pickerView.getMeasuredHeight();
    }

    private float barToNormalX(float pixelBarX) {
        return (pixelBarX - leftMargin) / bottomPanel.getMeasuredWidth();
    }

    /**
     * A square hit test with strict bounds: with thumbX 100 and touchRadius 20, only x strictly
     * between 80 and 120 counts as inside.
     */
    private boolean isInsideThumb(float x, float y, boolean primary) {
        boolean ret = true;
        if (primary) {
            if (x < thumbX + touchRadius && x > thumbX - touchRadius &&
                    y < thumbY + touchRadius && y > thumbY - touchRadius) {
            } else {
                ret = false;
            }
        } else {
            if (x < secondX + touchRadius && x > secondX - touchRadius &&
                    y < secondY + touchRadius && y > secondY - touchRadius) {
            } else {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down on exactly one thumb selects it, a down on both or neither keeps the
                // previous selection, and the drawables are then set to show the selected thumb as
                // pressed.
                if (y <= barTopLimit) {
                    touchingPicker = true;
                    boolean isInPrimaryThumb = isInsideThumb(x, y, true);
                    boolean isInSecondaryThumb = isInsideThumb(x, y, false);
                    if (isInPrimaryThumb && !isInSecondaryThumb) {
                        primarySelected = true;
                    } else if (!isInPrimaryThumb && isInSecondaryThumb) {
                        primarySelected = false;
                    }
                    if (primarySelected) {
                        pickerThumb.setBackgroundResource(R.drawable.color_thumb_img_pressed);
                        secondThumb.setBackgroundResource(R.drawable.color_thumb_img_second);
                        barThumb.setBackgroundResource(R.drawable.color_thumb_bar);
                    } else {
                        pickerThumb.setBackgroundResource(R.drawable.color_thumb_img);
                        secondThumb.setBackgroundResource(R.drawable.color_thumb_second_pressed);
                        barThumb.setBackgroundResource(R.drawable.color_thumb_bar_second);
                    }
                }
                // A down between barTopLimit and barBottomLimit changes neither flag, so the
                // previous gesture's target is reused.
                if (y >= barBottomLimit) {
                    touchingPicker = false;
                }
                // falls through to handle the down position like a move
            case MotionEvent.ACTION_MOVE:
                // Picker drag: the point is clamped to the panel's margin box, and the selected
                // thumb moves only if that point lies outside the other thumb's hit box, so one
                // thumb stops short of the other.
                if (touchingPicker) {
                    float limitLeft = leftMargin;
                    float limitTop = topMargin;
                    float limitRight = container.getMeasuredWidth() - rightMargin;
                    float limitBottom = container.getMeasuredHeight() - bottomMargin;
                    if (x < limitLeft) {
                        x = limitLeft;
                    }
                    if (x > limitRight) {
                        x = limitRight;
                    }
                    if (y < limitTop) {
                        y = limitTop;
                    }
                    if (y > limitBottom) {
                        y = limitBottom;
                    }
                    if (primarySelected) {
                        if (!isInsideThumb(x, y, false)) {
                            thumbX = x;
                            thumbY = y;
                            updatePrimaryThumb();
                            updateBarThumb();
                        }
                    } else {
                        if (!isInsideThumb(x, y, true)) {
                            secondX = x;
                            secondY = y;
                            updateSecondaryThumb();
                            updateBarThumb();
                        }
                    }
                    // This runs even when the move was refused, so a tiny bar redraw is queued on
                    // every picker event.
                    notifyBarChanged();
                } else {
                    // Bar drag: only the selected color's bar position changes, and the tiny bar
                    // is not redrawn because its colors depend only on the picker position.
                    float limitLeft = barLeftMargin;
                    float limitRight = container.getMeasuredWidth() - barRightMargin;
                    if (x < limitLeft) {
                        x = limitLeft;
                    }
                    if (x > limitRight) {
                        x = limitRight;
                    }
                    if (primarySelected) {
                        barPrimary = x;
                    } else {
                        barSecondary = x;
                    }
                    updateBarThumb();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Release restores only the selected picker thumb's drawable; the bar thumb keeps the
            // drawable chosen on down.
            case MotionEvent.ACTION_UP:
                if (primarySelected) {
                    pickerThumb.setBackgroundResource(R.drawable.color_thumb_img);
                } else {
                    secondThumb.setBackgroundResource(R.drawable.color_thumb_img_second);
                }
                break;
        }
        // Returning true keeps the container receiving the rest of the gesture after the down.
        return true;
    }

    /**
     * Posts the new color, then centers the thumb image on the point: thumbX 220 with a 40 px wide
     * thumb gives leftMargin 200.
     */
    private void updatePrimaryThumb() {
        notifyColorChanged();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)pickerThumb.getLayoutParams();
        params.leftMargin = (int)thumbX - pickerThumb.getMeasuredWidth() / 2;
        params.topMargin = (int)thumbY - pickerThumb.getMeasuredHeight() / 2;
        pickerThumb.setLayoutParams(params);
    }

    private void updateSecondaryThumb() {
        notifyColorChanged();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)secondThumb.getLayoutParams();
        params.leftMargin = (int)secondX - secondThumb.getMeasuredWidth() / 2;
        params.topMargin = (int)secondY - secondThumb.getMeasuredHeight() / 2;
        secondThumb.setLayoutParams(params);
    }

    /**
     * There is only one bar thumb, so it is placed at the bar position of whichever color is
     * selected.
     */
    private void updateBarThumb() {
        notifyColorChanged();
        if (primarySelected) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) barThumb.getLayoutParams();
            params.leftMargin = (int) barPrimary - barThumb.getMeasuredWidth() / 2;
            barThumb.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) barThumb.getLayoutParams();
            params.leftMargin = (int) barSecondary - barThumb.getMeasuredWidth() / 2;
            barThumb.setLayoutParams(params);
        }
    }

    /**
     * Blends the picker color by the bar fraction p: saturation scales by 1 - p, and value moves
     * linearly from getVal to getBrightness. With saturation 1, value 0.5, brightness 0.25 and p
     * 0.5, the result has saturation 0.5 and value 0.375.
     */
    private int getColor() {
        float percent = getBarPos();
        hsvBuffer[0] = getHue();
        hsvBuffer[1] = getSat() * (1 - percent);
        float startVal = getVal();
        float endVal = getBrightness();
        hsvBuffer[2] = startVal + percent * (endVal - startVal);
        return Color.HSVToColor(hsvBuffer);
    }

    /**
     * Falls linearly from 1 at the panel top to 0 at its bottom; relY 150 of 200 gives 0.25, the
     * value at the bar's far end.
     */
    final float getBrightness() {
        return 1 - getRelY() / pickerView.getMeasuredHeight();
    }

    private float getRelX() {
        return (primarySelected ? thumbX : secondX) - leftMargin;
    }

    private float getRelY() {
        return (primarySelected ? thumbY : secondY) - topMargin;
    }

    private float getBarRel() {
        return (primarySelected ? barPrimary : barSecondary) - leftMargin;
    }

    private float getBarPos() {
        return getBarRel() / bottomPanel.getMeasuredWidth();
    }

    /**
     * relX 100 on a 400 px picker gives hue 90.
     */
    final float getHue() {
        return getRelX() / pickerView.getMeasuredWidth() * 360f;
    }

    /**
     * The upper half ramps saturation from 0 to 1 and the lower half keeps it at 1; midY is an
     * int, so an odd height rounds it down. With height 200, relY 50 gives 0.5.
     */
    final float getSat() {
        float y = getRelY();
        int midY = pickerView.getMeasuredHeight() / 2;
        return y < midY ? y / midY : 1;
    }

    /**
     * Value stays 1 in the upper half and falls from 1 to 0 in the lower half: relY 150 of 200
     * gives 2 - 1.5 = 0.5.
     */
    final float getVal() {
        float y = getRelY();
        int midY = pickerView.getMeasuredHeight() / 2;
        return y < midY ? 1 : 2 - y / (midY);
    }

    public void setCustomBgColorListener(OnBgColorChangedListener listener) {
        bgColorListener = listener;
    }

    public void setCustomTcColorListener(OnTcColorChangedListener listener) {
        tcColorListener = listener;
    }


    /**
     * The color is stored before posting, so the handler can tell an older message from the latest
     * one by comparing arg1 with this field.
     */
    private void notifyColorChanged() {
        if (primarySelected) {
            primaryColor = getColor();
            handler.sendMessage(Message.obtain(handler, 1, primaryColor, 0));
        } else {
            secondaryColor = getColor();
            handler.sendMessage(Message.obtain(handler, 2, secondaryColor, 0));
        }
    }

    /**
     * A serial, not a color, identifies the latest redraw: three quick moves post 5, 6 and 7, and
     * only 7 still matches when the messages are handled.
     */
    private void notifyBarChanged() {
        updateSerial++;
        handler.sendMessage(Message.obtain(handler, 3, updateSerial, 0));
    }
}
