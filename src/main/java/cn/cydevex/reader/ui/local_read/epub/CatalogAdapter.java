/*
 * Feeds the parsed catalog entries of ActivityEpubCatalog into its list, one LocalCatalogItemView
 * per NavEntry, and shows the row of the chapter being read as checked.
 */
package cn.cydevex.reader.ui.local_read.epub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.ui.local_read.bookshelf.LocalCatalogItemView;

class CatalogAdapter extends BaseAdapter {
	
    final ActivityEpubCatalog catalog;

    CatalogAdapter(ActivityEpubCatalog activityEpubCatalog) {
	catalog = activityEpubCatalog;
    }

    @Override
    public int getCount() {
	return catalog.catalogModel.items.size();		
    }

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
	LocalCatalogItemView itemView;
	// Rows are recycled, so the checked state is set on every call and is never left over from an
	// earlier position.
	if (convertView == null)
	    itemView = new LocalCatalogItemView(catalog);
	else
	    itemView = (LocalCatalogItemView)convertView;

	if (position == catalog.catalogModel.getReadingIndex())
	    itemView.setChecked(true);
	else
	    itemView.setChecked(false);
			
	// The NavEntry index is stored in the row as its id; CatalogItemClickListener reads it back
	// from the view instead of using getItem or getItemId.
	itemView.setTitleAndId(
			       ((NavEntry)catalog.catalogModel.items.get(position)).title,
			       ((NavEntry)catalog.catalogModel.items.get(position)).index);			
	return itemView;
    }
}
