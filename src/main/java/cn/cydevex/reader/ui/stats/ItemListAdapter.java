/*
 * List adapter that presents a BookList as rows of BookItemView. Each row is bound to the book at
 * its position, and a recycled view is reused when the list supplies one.
 */
package cn.cydevex.reader.ui.stats;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.BookItemView;
import cn.cydevex.reader.model.BookList;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {
	
	private Context context;
	private BookList model;
	@SuppressWarnings("rawtypes")
	private ArrayList createdViews = new ArrayList();
	
	public ItemListAdapter(Context context, BookList model){
		this.context = context;
		this.model = model;
	}

	@Override
	public int getCount() {
		return model.getBookCount();
	}

	@Override
	public Object getItem(int position) {
		return model.getBook(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookItemView view = null;
		if(convertView == null){
			view = new BookItemView(context);
			createdViews.add(view);
		}else{
			// A recycled view is cast back to BookItemView, since this adapter supplies only that
			// type.
			view = (BookItemView)convertView;
		}
		view.bind(model.getBook(position));
		return view;
	}

}
