/*
 * Row view for a recommended item. The constructor inflates recommend_list_item into this view and
 * caches its title, subtitle and favour-count text views; bind fills them from one RecommendItem.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.model.recommend.RecommendItem;

class TagRecommendItemView extends LinearLayout {
    final ActivityTagRecommendList list;
    private TextView titleView;
    private TextView subtitleView;
    private TextView countView;
    public TagRecommendItemView(
            ActivityTagRecommendList list, Context context) {
        super(context);
        this.list = list;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.recommend_list_item, this, true);
        titleView = findViewById(R.id.recommend_list_item_title);
        subtitleView = findViewById(R.id.recommend_list_item_subtitle);
        countView = findViewById(R.id.recommend_list_item_favor_count);
    }

    void bind(RecommendItem item) {
        // The item is stored as the view's tag, so it can be read back from the row through
        // getTag.
        setTag(item);
        titleView.setText(item.getTitle());
        subtitleView.setText(item.getIntro());
        // The count is converted to a String because setText with an int would be taken as a
        // resource id.
        countView.setText(String.valueOf(item.getFavorCount()));
    }
}
