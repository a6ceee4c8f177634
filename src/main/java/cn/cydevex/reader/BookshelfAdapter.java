/*
 * Feeds the bookshelf list with the selected items first, then each catalog book whose id matches
 * no selected BookshelfItem. separatorIndex marks the first catalog row, where a header is shown,
 * and rows before it are bound as selected. setItems records the selection and the separator, and
 * updateModel rebuilds the display list from the selection plus the new catalog. Each newly
 * created BookCardView is kept in views until clear.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.BookList;
import cn.cydevex.reader.model.bookshelf.BookshelfItem;
import cn.cydevex.reader.model.bookshelf.BookshelfObserver;

import java.util.ArrayList;

public class BookshelfAdapter extends BaseAdapter {
	private ArrayList selectedItems;
	private ArrayList displayItems = new ArrayList();
	private int separatorIndex = -1;
	private Context context;
	private BookList catalogModel;
	private ArrayList views = new ArrayList();
	
	public BookshelfAdapter(Context context, ArrayList items, BookList model) {
		this.context = context;
		catalogModel = model;
		selectedItems = items;
	}
	
	public void setItems(ArrayList v) {
		selectedItems = v;
		// An empty selection leaves separatorIndex at -1, so no row gets the header.
		if(selectedItems.size() > 0) {
			// The separator sits right after the selected items: with 3 selected, the first
			// catalog book is at position 3.
			separatorIndex = selectedItems.size();
		}
		displayItems.addAll(selectedItems);
	}
	
	public void updateModel(BookList model) {
		displayItems.clear();
		displayItems.addAll(selectedItems);
		catalogModel = model;
		appendUnselectedItems();
	}
	
	private void appendUnselectedItems() {
		ArrayList<BookItem> unselected = new ArrayList<BookItem>();
		for(int i=0; i<catalogModel.getBookCount(); i++) {
			BookItem item = catalogModel.getBook(i);
			if(!containsItem(selectedItems, item)) {
				unselected.add(item);
			}
		}
		displayItems.addAll(unselected);
	}
	
	/**
	 * Linear scan by id. Entries that are not BookshelfItem observers never match, so their books
	 * still appear in the catalog part.
	 */
	private boolean containsItem(ArrayList v, BookItem item) {
		boolean res = false;
		for(int i=0; i<v.size(); i++) {
			BookshelfObserver observer = (BookshelfObserver)v.get(i);
			if(observer instanceof BookshelfItem) {
				if(((BookshelfItem)observer).getId() == item.getId()) {
					res = true;
					break;
				}
			}
		}
		return res;
	}

	@Override
	public int getCount() {
		return displayItems.size();
	}

	@Override
	public Object getItem(int position) {
		return displayItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookCardView itemView;
		if(convertView == null) {
			itemView = new BookCardView(context);
			views.add(itemView);
		} else {
			itemView = (BookCardView) convertView;
		}
		try {
			boolean showHeader = false;
			// The header goes only on the separator row. With separatorIndex 3, only position 3
			// gets showHeader true.
			if(separatorIndex != -1 && position == separatorIndex) {
				showHeader = true;
			}
			// Rows at or after the separator pass false as the last bind argument and earlier rows
			// pass true. With separatorIndex 3, position 2 gets true and position 3 gets false.
			if(position >= separatorIndex) {
				itemView.bind((BookshelfObserver)displayItems.get(position), showHeader, false);
			} else {
				itemView.bind((BookshelfObserver)displayItems.get(position), showHeader, true);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}		
		return itemView;
	}

	/**
	 * Returns to the empty, no-separator state. selectedItems and catalogModel are kept for the
	 * next updateModel.
	 */
	public void clear() {
		displayItems.clear();
		views.clear();
		separatorIndex = -1;
	}
}
