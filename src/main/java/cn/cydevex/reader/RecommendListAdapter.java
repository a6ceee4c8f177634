/*
 * Lists the collected recommend lists from a RecommendCollection. It reuses RecommendItemView rows
 * and rebinds each one to the item at its position.
 */
package cn.cydevex.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.model.recommend.RecommendCollection;

class RecommendListAdapter extends BaseAdapter {
    /**
     * Assigned from outside; it must be set before the list first asks for the count.
     */
    RecommendCollection data;
    final ActivityCollectRecommendlist activity;

    RecommendListAdapter(ActivityCollectRecommendlist activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return data.getCount();
    }

    @Override
    public Object getItem(int position) {
        return data.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendItemView itemView;
        if (convertView == null) {
            itemView = new RecommendItemView(activity, activity);
        } else {
            itemView = (RecommendItemView) convertView;
        }
        itemView.bind(data.getItem(position));
        return itemView;
    }
}
