package cn.cydevex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that still shows all its rows when its parent measures it without a height limit,
 * as a ScrollView does; elsewhere it measures and scrolls like a plain ListView.
 */
public class ListViewFixed extends ListView {

    public ListViewFixed(Context context) {
        super(context);
    }

    public ListViewFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewFixed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An unspecified height would make ListView as tall as one row; it is replaced by the largest
     * at-most height, so the list grows to the sum of its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // The two top bits of a spec hold the mode, so the size must stay below 1 << 30.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
