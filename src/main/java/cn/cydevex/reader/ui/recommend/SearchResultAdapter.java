/*
 * Shows activity.searchModel's books as SearchResultItemView rows, reading the count and items
 * from the model at call time. Each newly created row is also kept in itemViews, and clearViews
 * empties only that list. Recycled rows are rebound to the book at their new position, and every
 * row id is 0.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

class SearchResultAdapter extends BaseAdapter {
    final ActivitySelectBookFromSearch activity;
    private ArrayList itemViews = new ArrayList();


    SearchResultAdapter(ActivitySelectBookFromSearch activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.searchModel.getBookCount();
    }

    @Override
    public Object getItem(int idx) {
        return activity.searchModel.getBook(idx);
    }

    @Override
    public long getItemId(int idx) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultItemView view = null;
        if (convertView == null) {
            view = new SearchResultItemView(activity, activity);
            itemViews.add(view);
        } else {
            view = (SearchResultItemView) convertView;
        }
        view.bind(activity.searchModel.getBook(position));
        return view;
    }

    public void clearViews() {
        itemViews.clear();
    }
}
