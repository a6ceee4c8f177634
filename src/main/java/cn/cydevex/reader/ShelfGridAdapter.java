/*
 * Shows a RankCatalog as TextItemViews that carry only each entry's name, while getItem returns
 * the entry's resource. Recycled views are reused, and every row reports id 0.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.model.listing.RankCatalog;

public class ShelfGridAdapter extends BaseAdapter {
	private Context context;
	private RankCatalog model;

	public ShelfGridAdapter(Context context, RankCatalog model) {
		this.context = context;
		this.model = model;
	}

	@Override
	public int getCount() {
		return model.getCount();
	}

	@Override
	public Object getItem(int position) {
		return model.getResource(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        TextItemView itemView;
		if (convertView == null) {
            itemView = new TextItemView(context);
		} else {
			// The cast assumes the list hands back only views this adapter created.
			itemView = (TextItemView) convertView;
		}
        itemView.setText(this.model.getName(position));
		return itemView;
	}

}
