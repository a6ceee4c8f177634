/*
 * Lists the user's own recommend lists from a RecommendCollection. It reuses MyRecommendItemView
 * rows and rebinds each one to the item at its position.
 */
package cn.cydevex.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.model.recommend.RecommendCollection;

class MyRecommendAdapter extends BaseAdapter {
    /**
     * Assigned from outside; it must be set before the list first asks for the count.
     */
    RecommendCollection data;
    final ActivityMyRecommendlist activity;

    MyRecommendAdapter(ActivityMyRecommendlist activity) {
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
        MyRecommendItemView itemView;
        if (convertView == null) {
            itemView = new MyRecommendItemView(activity, activity);
        } else {
            itemView = (MyRecommendItemView) convertView;
        }
        itemView.bind(data.getItem(position));
        return itemView;
    }
}
