/*
 * Adapter over the activity's recommends list: it shows each RecommendBookList in a
 * RecommendItemView, reusing convertView when one is passed in.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.model.recommend.RecommendBookList;

class RecommendAdapter extends BaseAdapter{
    final ActivityPesonalRecommend activity;
    RecommendAdapter(ActivityPesonalRecommend a) {
        super();
        activity = a;
    }
    @Override
    public int getCount() {
        return activity.recommends.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.recommends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Casting null is allowed, so the cast can come before the null check.
        RecommendItemView itemView = (RecommendItemView)convertView;
        if(convertView == null)
            itemView = new RecommendItemView(activity ,activity);
        // The cast requires every element of recommends to be a RecommendBookList.
        RecommendBookList item = (RecommendBookList) activity.recommends.get(position);
        itemView.bind(item);
        return itemView;
    }
}
