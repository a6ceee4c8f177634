package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * All constructors route through initView, so setup added there applies however the view is
 * created.
 */
public class ViewMyRadioButton extends RadioButton {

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

    private void initView(Context context) {
    }

}
