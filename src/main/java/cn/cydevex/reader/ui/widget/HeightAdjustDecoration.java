/*
 * Sets the horizontal book view's height through setReallyHeight to DisplayUtil.dpToPx of 142
 * after every RecyclerView draw pass, so the value is reapplied on each redraw.
 */
package cn.cydevex.reader.ui.widget;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import cn.cydevex.reader.platform.DensityUtil;

class HeightAdjustDecoration extends RecyclerView.ItemDecoration {
    final ShowBookHorizontalView view;

    public HeightAdjustDecoration(ShowBookHorizontalView view) {
        this.view = view;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            view.setReallyHeight(cn.cydevex.ui.DisplayUtil.dpToPx(view.getContext(), 142.0F));
    }
}
