/*
 * Backs the recommend info list. Counts and rows are read from activity.recommend at call time, so
 * changes to that recommend appear once the list is refreshed. Newly inflated rows are kept in
 * itemViews, and clearViews only empties that list, leaving the views on screen alone.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over the activity's recommend, with one RecommendBookItemView per row.
 */
class RecommendInfoAdapter extends BaseAdapter {
    final ActivityRecommendInfo activity;
    private ArrayList itemViews = new ArrayList();


    RecommendInfoAdapter(ActivityRecommendInfo activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.recommend.getBookCount();
    }

    @Override
    public Object getItem(int idx) {
        return activity.recommend.getBook(idx);
    }

    @Override
    public long getItemId(int idx) {
        // Ids are not used; every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendBookItemView view = null;
        if (convertView == null) {
            view = new RecommendBookItemView(activity,
                    activity);
            itemViews.add(view);
        } else {
            view = (RecommendBookItemView) convertView;
        }
        view.bind(activity.recommend
                .getBook(position));
        return view;
    }

    public void clearViews() {
        itemViews.clear();
    }
}
