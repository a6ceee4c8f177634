/*
 * A font-size setting panel whose two buttons step the size by 2 within 20 to 60, with a label
 * showing the size followed by 号. Clicks go through onClick to increaseFontSize or
 * decreaseFontSize, and both route through setFontSize. setFontSize clamps the value, stores it,
 * redraws the state and reports whether anything changed, so the listener hears only real changes.
 * Sizes set directly through setFontSize are not echoed to the listener.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.ui.widget.ImageViewWithCheck;

public class ViewFontSet extends SettingBaseView implements View.OnClickListener {
    private ImageViewWithCheck increaseButton;
    private ImageViewWithCheck decreaseButton;
    private TextView sizeText;
    /**
     * Current size. It stays 0 until setFontSize is first called, and after that it is always
     * within 20 to 60.
     */
    private int fontSize;
    private OnFontChangedListener fontChangedListener;

    public ViewFontSet(Context context) {
        super(context);
        initView(context);
    }

    public ViewFontSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * A button shows checked only at its own end of the range. Any stale check on the other
     * button is cleared.
     */
    private void refreshState() {
        if (fontSize == 60) {
            this.increaseButton.setChecked(true);
            this.decreaseButton.setChecked(false);
        } else if (fontSize == 20) {
            this.decreaseButton.setChecked(true);
            this.increaseButton.setChecked(false);
        } else {
            if (this.increaseButton.isChecked()) {
                this.increaseButton.setChecked(false);
            }
            if (this.decreaseButton.isChecked()) {
                this.decreaseButton.setChecked(false);
            }
        }
        // The label is the number followed by 号; for example, 24 becomes "24号".
        this.sizeText.setText(Integer.valueOf(fontSize).toString() + "号");
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view itself, so the findViewById lookups below search
        // its new children.
        inflater.inflate(2130903073, this, true);

        this.increaseButton = (ImageViewWithCheck) this.findViewById(R.id.btn_increase);
        this.increaseButton.setOnClickListener(this);

        this.decreaseButton = (ImageViewWithCheck) this.findViewById(R.id.btn_decrease);
        this.decreaseButton.setOnClickListener(this);

        this.sizeText = (TextView) this.findViewById(R.id.text_size);
    }

    private void increaseFontSize() {
        // At 58 this asks for 60. At 60 the clamp keeps 60, setFontSize returns false, and no
        // event is sent.
        if (setFontSize(fontSize+2)) {
            if (fontChangedListener != null) {
                fontChangedListener.onFontChanged(fontSize);
            }
        }
    }

    private void decreaseFontSize() {
        if (setFontSize(fontSize-2)) {
            if (fontChangedListener != null) {
                fontChangedListener.onFontChanged(fontSize);
            }
        }
    }

    /**
     * Clamps to 20..60, so 62 becomes 60 and 19 becomes 20. Returns false with no redraw when the
     * clamped size equals the current one, and true after storing it and refreshing the buttons
     * and label. It never notifies the listener itself.
     */
    public boolean setFontSize(int size) {
        if (size > 60) {
            size = 60;
        } else if (size <= 20) {
            size = 20;
        }

        if (fontSize == size) {
            return false;
        }

        fontSize = size;
        this.refreshState();
        return true;
    }

    public int getFontSize() {
        return fontSize;
    }

    @Override
    public void onClick(View v) {
        // Only the two step buttons are registered with this listener; any other id is ignored.
        switch (v.getId()) {
        case R.id.btn_increase:
            this.increaseFontSize();
            break;
        case R.id.btn_decrease:
            this.decreaseFontSize();
            break;
        default:
            break;
        }
    }

    /**
     * Passing null stops notifications, because both step methods check for null before calling.
     */
    public void setOnFontChangedListener(OnFontChangedListener listener) {
        fontChangedListener = listener;
    }
}
