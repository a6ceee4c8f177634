/*
 * Catalog list row that shows a trimmed title, remembers an item id and shows a selection mark
 * when checked.
 */
package cn.cydevex.reader.ui.local_read.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;

public class LocalCatalogItemView extends LinearLayout {
    private TextView titleView;
    private boolean checked = false;
    private View checkView;
    private int localCatalogItemId;


    public LocalCatalogItemView(Context context) {
        super(context);
        initViews(context);
    }
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.listitem_local_catalog, this, true);
        titleView = (TextView) this.findViewById(R.id.listitem_local_catalog_title);
        checkView = this.findViewById(R.id.listitem_local_catalog_selected);
    }
    /**
     * Stores the id that getLocalCatalogItemId returns later; the title is trimmed first, so it
     * must not be null.
     */
    public void setTitleAndId(String title, int id) {
        title = title.trim();
        titleView.setText(title);
        localCatalogItemId = id;
    }
    public int getLocalCatalogItemId() {
        return localCatalogItemId;
    }

    public void setChecked(boolean isChecked){
        // Acts only on a real change; INVISIBLE rather than GONE keeps the mark's space in the
        // layout.
        if(this.checked != isChecked){
            checked = isChecked;
            if(isChecked){
                checkView.setVisibility(View.VISIBLE);
            }else{
                checkView.setVisibility(View.INVISIBLE);
            }
            invalidate();
        }
    }
}
