/*
 * TextView that keeps a checked flag and exposes it as the state_checked drawable state, so a
 * selector can style the checked look. Every constructor installs a CheckClickListener as the
 * click listener. Changes go through setChecked, which notifies the OnCheckChangedListener and
 * refreshes the drawable state only when the value actually changes. The flag is saved and
 * restored with the view's instance state through SavedState.
 */
package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import cn.cydevex.reader.R;

public class TextViewWithCheck extends TextView implements Checkable{
	/**
	 * Extra state that onCreateDrawableState merges in while the view is checked.
	 */
	private static final int[] CHECKED_STATE_SET = {
        R.attr.state_checked
    };
	
	boolean checked = false;
	boolean radioAble = false;
	private OnCheckChangedListener checkedChangeListener;
	
	public void setRadioAble(boolean radioAble) {
		this.radioAble = radioAble;
	}
	
	public TextViewWithCheck(Context context, AttributeSet attrs, int type) {
		super(context, attrs, type);
		setupClickListener();
	}

	public TextViewWithCheck(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupClickListener();
	}

	public TextViewWithCheck(Context context) {
		super(context);
		setupClickListener();
	}
	
	private void setupClickListener() {
		// A later setOnClickListener call on this view replaces this listener.
		this.setOnClickListener(new CheckClickListener(this));
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean value) {
		// Setting the same value does nothing, so repeated sets do not call the listener.
		if (value != checked) {
			checked = value;
			if (checkedChangeListener != null) {
				// checked is already updated when the listener runs, so isChecked() returns the
				// new value.
				checkedChangeListener.onCheckChanged(this, value);
			}
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
	
	@Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested for the checked state that is merged in below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
	
	public void setOnCheckedChangeListener(OnCheckChangedListener listener) {
		checkedChangeListener = listener;
	}
	
	//-----------解决丢失Checked状态问题
	@Override
	public Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.checked = isChecked();
		return ss;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The state must be the SavedState built by onSaveInstanceState.
		SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring goes through setChecked, so the listener fires when the restored value differs
        // from the current one.
        setChecked(ss.checked);
	}

	/**
	 * Instance state of a TextViewWithCheck: the superclass state plus the checked flag.
	 */
	public static class SavedState extends BaseSavedState {
		boolean checked;

		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// Read in the same order writeToParcel wrote it: the superclass state first, then
			// checked as an int, where any nonzero value means true.
			checked = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(checked ? 1 : 0);
		}
	}
}
