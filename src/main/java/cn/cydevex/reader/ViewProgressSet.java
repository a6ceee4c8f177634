/*
 * A reading-progress panel holding a value from 0 to 9999, shown on a seek bar and as text
 * formatted from the value over 10000. The plus and minus buttons step by 1 on each move event,
 * and the bar can be dragged. While a gesture lasts, both paths update only the display. The
 * listener hears the value once when the gesture ends, on the bar's stop-tracking callback or on
 * the button's ACTION_UP, rather than on every step.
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
import cn.cydevex.util.CommonUtils;

public class ViewProgressSet extends SettingBaseView implements
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private ImageViewWithCheck minusButton;
    private ImageViewWithCheck plusButton;
    private SeekBar seekBar;
    private TextView valueText;
    /**
     * Current position, 0..9999. At 9999 the plus button shows checked, and at 0 the minus button
     * does.
     */
    private int value = 0;
    private OnProgressChangedListener progressChangedListener;

    public ViewProgressSet(Context context) {
        super(context);
        initView(context);
    }

    public ViewProgressSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void refreshState() {
        if (value == 9999) {
            this.plusButton.setChecked(true);
            this.minusButton.setChecked(false);
        } else if (value == 0) {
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

        // The label is built by passing the value, a denominator of 10000 and 2 to
        // CommonUtils.formatPercent.
        this.valueText.setText(CommonUtils.formatPercent(value, 10000, 2));

    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2130903077, this, true);

        this.plusButton = (ImageViewWithCheck) this.findViewById(R.id.btn_plus);
        this.plusButton.setOnTouchListener(this);

        this.minusButton = (ImageViewWithCheck) this
                .findViewById(R.id.btn_minus);
        this.minusButton.setOnTouchListener(this);

        this.valueText = (TextView) this.findViewById(R.id.text_value);

        this.seekBar = (SeekBar) this.findViewById(R.id.seekbar_value);
        // A max of 9999 matches the clamp in setValue, so progress and value are always the same
        // number.
        this.seekBar.setMax(9999);
        this.seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * dragDone decides whether this step is reported at once. The touch handler passes false and
     * reports on ACTION_UP instead.
     */
    private void increaseValue(boolean dragDone) {
        if (setValue(this.value + 1)) {
            if (this.progressChangedListener != null && dragDone) {
                this.progressChangedListener.onReadProgressChanged(this.value);
            }
        }
    }

    private void decreaseValue(boolean dragDone) {
        if (setValue(this.value - 1)) {
            if (this.progressChangedListener != null && dragDone) {
                this.progressChangedListener.onReadProgressChanged(this.value);
            }
        }
    }

    /**
     * Clamps to 0..9999, so 10005 becomes 9999. If that equals the current value it returns false
     * with no redraw; otherwise it stores the value, refreshes the buttons and text, moves the bar
     * and returns true. It never notifies the listener.
     */
    public boolean setValue(int value) {
        if (value > 9999) {
            value = 9999;
        } else if (value < 0) {
            value = 0;
        }

        if (this.value == value) {
            return false;
        }

        this.value = value;
        this.refreshState();
        this.seekBar.setProgress(this.value + 0);
        return true;
    }

    int getProgress() {
        return 1;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Drags update the value and display but do not notify; onStopTrackingTouch sends the
        // final value. Progress set from code arrives with fromUser false and is ignored.
        if (fromUser) {
            value = progress + 0;
            refreshState();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.progressChangedListener != null) {
            this.progressChangedListener.onReadProgressChanged(this.value);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            switch (v.getId()) {
            case R.id.btn_plus:
                increaseValue(false);
                break;
            case R.id.btn_minus:
                decreaseValue(false);
                break;
            default:
                break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.progressChangedListener != null) {
                this.progressChangedListener.onReadProgressChanged(this.value);
            }
        }
        return true;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.progressChangedListener = listener;
    }

}
