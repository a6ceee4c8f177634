/*
 * Feeds the catalog ListView straight from the activity's TxtCatalog. The row count is the size of
 * its chapters list at each refresh, and each row is a LocalCatalogItemView that shows a chapter
 * title and carries that chapter's index.
 */
package cn.cydevex.reader.ui.local_read.txt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.ui.local_read.bookshelf.LocalCatalogItemView;

class CatalogAdapter extends BaseAdapter {

    final ActivityTxtCatalog activity;

    CatalogAdapter(ActivityTxtCatalog activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.catalogModel.chapters.size();
    }

    /**
     * No item objects or ids are supplied; onItemClick reads the chapter index back from the row
     * view instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalCatalogItemView catalogItem;
        // Recycled rows are reused, so every field is set again below, including the checked
        // state.
        if (convertView == null) {
            catalogItem = new LocalCatalogItemView(activity);
        } else {
            catalogItem = (LocalCatalogItemView)convertView;
        }

        // The row whose list position equals the reading index is checked.
        if (position == activity.catalogModel.getReadingIndex()) {
            catalogItem.setChecked(true);
        } else {
            catalogItem.setChecked(false);
        }

        catalogItem.setTitleAndId(((Chapter) activity.catalogModel.chapters.get(position)).title,
                ((Chapter) activity.catalogModel.chapters.get(position)).index);

        return  catalogItem;
    }
}
