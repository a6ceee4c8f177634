/*
 * Lists activity.suggestions as TagItemView rows, creating a row only when no recycled view is
 * offered. Items are cast to String, so the suggestion list must hold only strings. Row ids are
 * not used, and every row reports 0.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SearchHistoryAdapter extends BaseAdapter {
    final ActivitySelectBookFromSearch activity;


    public SearchHistoryAdapter(ActivitySelectBookFromSearch activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagItemView view = null;
        if (convertView == null) {
            view = new TagItemView(activity);
        } else {
            view = (TagItemView) convertView;
        }
        view.setText((String) activity.suggestions.get(position));
        return view;
    }

}
