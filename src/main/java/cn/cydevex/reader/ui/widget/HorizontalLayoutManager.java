/*
 * A LinearLayoutManager that keeps a reference to the owning book view, with the superclass's
 * default layout built from the given context.
 */
package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

class HorizontalLayoutManager extends LinearLayoutManager {
    final ShowBookHorizontalView view;

    public HorizontalLayoutManager(ShowBookHorizontalView view, Context context) {
        super(context);
        this.view = view;
    }
}
