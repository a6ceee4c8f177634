package cn.cydevex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import cn.cydevex.res.AttrIds;

/**
 * ImageView with a checked state: a click toggles it, drawables see it as state_checked, and a
 * listener hears every change. In radio mode a click only checks, as in a CheckGroup.
 */
public class ImageViewWithCheck extends ImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    /** 是否选中 */
    boolean checked;
    /** 单选模式：点击不能取消选中 */
    boolean radioMode;
    /** 选中状态监听器 */
    private OnCheckedChangeListener checkedListener;

    public ImageViewWithCheck(Context context) {
        super(context);
        init(context, null);
    }

    public ImageViewWithCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageViewWithCheck(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The initial state comes from the is_checked attribute (false when absent). Clicks toggle
     * until a caller sets its own click listener.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] { AttrIds.is_checked });
            checked = a.getBoolean(0, false);
            a.recycle();
        }
        setOnClickListener(new ToggleClickListener(this));
    }

    public void setRadioAble(boolean radioAble) {
        radioMode = radioAble;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    /**
     * The listener is told only when the state really changes.
     */
    @Override
    public void setChecked(boolean isChecked) {
        if (checked != isChecked) {
            checked = isChecked;
            refreshDrawableState();
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
