/*
 * A brightness panel holding a value from 0 to 100, shown both as a seek bar position and as a
 * number. The plus and minus buttons step the value by 1 for each move event of a touch, and
 * dragging the bar sets it directly. Both paths update the button checks and label through
 * refreshState and tell the listener of every change. setLuminance keeps the bar in step when code
 * changes the value, and the bar's callback skips those non-user changes.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cydevex.ui.widget.ImageViewWithCheck;

public class ViewLuminanceSet extends SettingBaseView implements
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private ImageViewWithCheck minusButton;
    private ImageViewWithCheck plusButton;
    private SeekBar seekBar;
    private TextView valueText;
    /**
     * Current brightness, 0 to 100. initView sets it to 1 before any caller does.
     */
    private int luminance;
    private OnLuminanceChangedListener luminanceChangedListener;

    public ViewLuminanceSet(Context context) {
        super(context);
        initView(context);
    }

    public ViewLuminanceSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void refreshState() {
        if (luminance == 100) {
            this.plusButton.setChecked(true);
            this.minusButton.setChecked(false);
        } else if (luminance == 0) {
            this.minusButton.setChecked(true);
            this.plusButton.setChecked(false);
        } else {
            if (this.plusButton.isChecked()) {
                this.plusButton.setChecked(false);
            }
            if (this.minusButton.isChecked()) {
                this.minusButton.setChecked(false);
            }
        }

        // A value of 0 shows an empty label rather than "0".
        if (luminance > 0) {
            this.valueText.setText(Integer.valueOf(luminance).toString());
        } else {
            this.valueText.setText("");
        }

    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2130903076, this, true);

        this.plusButton = (ImageViewWithCheck) this.findViewById(R.id.btn_plus);
        this.plusButton.setOnTouchListener(this);

        this.minusButton = (ImageViewWithCheck) this
                .findViewById(R.id.btn_minus);
        this.minusButton.setOnTouchListener(this);

        this.valueText = (TextView) this.findViewById(R.id.text_value);

        this.seekBar = (SeekBar) this.findViewById(R.id.seekbar_value);
        // A bar range of 0..100 matches the clamp in setLuminance, so each progress value maps one
        // to one onto a luminance.
        this.seekBar.setMax(100);
        this.seekBar.setOnSeekBarChangeListener(this);
        luminance = 1;
    }

    private void increaseLuminance() {
        // Steps by 1. At 100 the clamp makes setLuminance return false, so no event is sent at the
        // end of the range.
        if (setLuminance(this.luminance + 1)) {
            if (this.luminanceChangedListener != null) {
                this.luminanceChangedListener.onLuminanceChanged(this.luminance);
            }
        }
    }

    private void decreaseLuminance() {
        if (setLuminance(this.luminance - 1)) {
            if (this.luminanceChangedListener != null) {
                this.luminanceChangedListener.onLuminanceChanged(this.luminance);
            }
        }
    }

    /**
     * Clamps to 0..100, so 150 becomes 100 and -3 becomes 0. If the value is unchanged it returns
     * false; otherwise it stores the value, refreshes the buttons and label, moves the bar and
     * returns true. Notifying the listener is left to the caller.
     */
    public boolean setLuminance(int value) {
        if (value > 100) {
            value = 100;
        } else if (value < 0) {
            value = 0;
        }

        if (this.luminance == value) {
            return false;
        }

        this.luminance = value;
        this.refreshState();
        // Moving the bar from code calls onProgressChanged with fromUser false, which that method
        // skips, so nothing loops back into this view.
        this.seekBar.setProgress(this.luminance + 0);
        return true;
    }

    public int getLuminance() {
        return luminance;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Only user drags are handled. Every intermediate progress value during a drag is stored
        // and reported, not just the final one.
        if (fromUser) {
            luminance = progress + 0;
            refreshState();
            if (luminanceChangedListener != null) {
                luminanceChangedListener.onLuminanceChanged(luminance);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each ACTION_MOVE while a finger rests on a button steps the value once, so a longer or
        // shakier press moves it further. A plain tap with no move changes nothing.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            switch (v.getId()) {
            case R.id.btn_plus:
                increaseLuminance();
                break;
            case R.id.btn_minus:
                decreaseLuminance();
                break;
            default:
                break;
            }
        }
        // Returning true consumes every event on the buttons, including down and up.
        return true;
    }

    public void setOnLuminanceChangedListener(OnLuminanceChangedListener listener) {
        luminanceChangedListener = listener;
    }

}
