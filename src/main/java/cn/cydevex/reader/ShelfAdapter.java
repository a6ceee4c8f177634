/*
 * Shows each category of a CategoryCatalog as a GroupItemView, rebinding a recycled view when the
 * list passes one in. Count and items are read from the model on every call. Every row reports id
 * 0.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.model.listing.CategoryCatalog;

public class ShelfAdapter extends BaseAdapter {
	private CategoryCatalog model;
	private Context context;

	public ShelfAdapter(Context context, CategoryCatalog model) {
		this.context = context;
		this.model = model;
	}

	@Override
	public int getCount() {
		return model.getCount();
	}

	@Override
	public Object getItem(int position) {
		return model.getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupItemView itemView;
		if (convertView == null) {
			itemView = new GroupItemView(context);
		} else {
			// The cast assumes the list hands back only views this adapter created.
			itemView = (GroupItemView) convertView;
		}
		itemView.bind(model.getCategory(position));
		return itemView;
	}

}
