/*
 * Layout params that carry how many columns and rows a child spans; the base width and height are
 * fixed at 0.
 */
package cn.cydevex.reader.ui.widget;

import android.view.ViewGroup;

public class GridLayoutParams extends ViewGroup.LayoutParams {

    public final int columnSpan;
    public final int rowSpan;

    public GridLayoutParams(int columnSpan, int rowSpan) {
        super(0, 0);
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
    }

}
