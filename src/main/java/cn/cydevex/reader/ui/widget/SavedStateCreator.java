package cn.cydevex.reader.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cydevex.reader.ui.widget.TextViewWithCheck.SavedState;

/**
 * Parcelable creator for TextViewWithCheck.SavedState. It rebuilds the state through SavedState's
 * Parcel constructor and allocates arrays of the requested size.
 */
final class SavedStateCreator implements Parcelable.Creator<SavedState> {
    SavedStateCreator() {
        super();
    }

    @Override
    public SavedState createFromParcel(Parcel parcel) {
        return new SavedState(parcel);
    }

    @Override
    public SavedState[] newArray(int i) {
        return new SavedState[i];
    }
}
