/*
 * Row view for the recommendation list: it inflates its layout once and caches three text views.
 * bind overwrites them each time the adapter reuses the row.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.recommend.RecommendBookList;

class RecommendItemView extends LinearLayout {
    private TextView titleView;
    private TextView authorView;
    private TextView countView;

    final ActivityPesonalRecommend activity;
    public RecommendItemView(ActivityPesonalRecommend a, Context context) {
        super(context);
        activity = a;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_personal_recommend_list_item, this, true);
        titleView = (TextView) findViewById(R.id.account_personal_recommend_list_item_title);
        authorView = (TextView) findViewById(R.id.account_personal_recommend_list_item_author);
        countView = (TextView) findViewById(R.id.account_personal_recommend_favor_count);
    }
    void bind(RecommendBookList item){
        titleView.setText(item.getTitle());
        // The second text view shows the item's intro text.
        authorView.setText(item.getIntro());
        // String.valueOf is needed because setText with an int would look the number up as a
        // string resource id.
        countView.setText(String.valueOf(item.getFavorCount()));
    }
}
