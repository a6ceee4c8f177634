/*
 * Feeds the activity's bookStore into a list as BookItemView rows, reusing recycled views and
 * rebinding each one to its position. Every newly created row is also added to activity.books,
 * which the constructor resets to an empty list.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

class BookListAdapter extends BaseAdapter {
    final ActivitySelectBookFromBookList activity;


    public BookListAdapter(ActivitySelectBookFromBookList activity) {
        this.activity = activity;
        activity.books = new ArrayList();
    }

    @Override
    public int getCount() {
        return activity.bookStore.getCount();
    }

    @Override
    public Object getItem(int index) {
        return activity.bookStore.getItem(index);
    }

    @Override
    public long getItemId(int index) {
        // Row ids are not used, and every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookItemView view = null;
        if (convertView == null) {
            view = new BookItemView(activity, activity);
            activity.books.add(view);
        } else {
            view = (BookItemView) convertView;
        }
        view.bind(activity.bookStore.getItem(position));
        return view;
    }
}
