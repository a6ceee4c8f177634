package cn.cydevex.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.model.bookshelf.BookshelfObserver;

import java.util.ArrayList;

/**
 * Adapter over the shelf screen's items, online shelf entries and local books alike. Each row is
 * a BookCardView, which keeps its item as the tag; every new row is recorded in
 * activity.cachedItems.
 */
class ShelfListAdapter extends BaseAdapter {
	final ActivityBookList activity;

	ShelfListAdapter(ActivityBookList activity) {
		this.activity = activity;
		// Building the adapter gives the activity a new, empty list of row views.
		activity.cachedItems = new ArrayList();
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookCardView view;
		if (convertView == null) {
			view = new BookCardView(activity);
			// Only new rows are recorded; recycled ones were added when they were made.
			activity.cachedItems.add(view);
		} else {
			view = (BookCardView) convertView;
		}
		view.bind((BookshelfObserver) activity.items.get(position), false, false);
		return view;
	}

	/**
	 * Drops the references to the rows made so far. The items are left as they are.
	 */
	void clearItemViews() {
		activity.cachedItems.clear();
	}
}
