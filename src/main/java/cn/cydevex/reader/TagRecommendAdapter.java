/*
 * Adapts a RecommendCollection to the tag recommend list. Each row is a TagRecommendItemView,
 * reused when the list hands one back, bound to the item at that index.
 */
package cn.cydevex.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.model.recommend.RecommendCollection;

class TagRecommendAdapter extends BaseAdapter {
    /**
     * The constructor doesn't set this field, but getCount and getView dereference it, so it has
     * to be assigned before the adapter is attached to a list.
     */
    RecommendCollection model;
    final ActivityTagRecommendList list;
    TagRecommendAdapter(ActivityTagRecommendList list) {
        super();
        this.list = list;
    }

    @Override
    public int getCount() {
        return model.getCount();
    }

    @Override
    public Object getItem(int i) {
        return model.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TagRecommendItemView itemView;
        if (view == null) {
            itemView = new TagRecommendItemView(list, list);
        } else {
            itemView = (TagRecommendItemView)view;
        }
        itemView.bind(model.getItem(i));
        return itemView;
    }
}
