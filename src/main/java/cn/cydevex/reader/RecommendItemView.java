/*
 * One row of the collected recommend list. It inflates item_recommend into itself at construction
 * and keeps the title, creator and favor-count views for bind.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.model.recommend.RecommendItem;

/**
 * 推荐列表项视图
 */
class RecommendItemView extends LinearLayout {
    private TextView titleView;
    private TextView authorView;
    private TextView countView;

    final ActivityCollectRecommendlist activity;

    public RecommendItemView(ActivityCollectRecommendlist activity, Context context) {
        super(context);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_recommend, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        authorView = (TextView) findViewById(R.id.tv_author);
        countView = (TextView) findViewById(R.id.tv_count);
    }

    void bind(RecommendItem item) {
        // Storing the item as the tag lets code holding the row view get its RecommendItem back
        // through getTag.
        setTag(item);
        titleView.setText(item.getTitle());
        authorView.setText(item.getCreatorName());
        // Converted to a String so setText shows the number itself.
        countView.setText(String.valueOf(item.getFavorCount()));
    }
}
