package cn.cydevex.reader.ui.widget;

import android.view.View;

/**
 * Provides the item count, the item width, the page count, and the view for a given index, where
 * getItemView also takes a View argument.
 */
public interface ItemViewProvider {

    public abstract int getItemCount();

    public abstract int getItemWidth();

    public abstract View getItemView(int i, View view);

    public abstract int getPageCount();
}
