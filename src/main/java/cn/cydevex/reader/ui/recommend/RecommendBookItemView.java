/*
 * Shows one book of a recommend list as a row: cover, name, a two-colour recommend count and the
 * book's description. RecommendInfoAdapter creates and recycles these rows and calls bind for each
 * position. bind also stores the item as the view's tag.
 */
package cn.cydevex.reader.ui.recommend;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.ui.widget.KDImageView;

class RecommendBookItemView extends LinearLayout {
    final ActivityRecommendInfo activity;
    private TextView nameView;
    private TextView recommendCountView;
    private TextView descView;
    private KDImageView coverView;
    private TextView tagView;


    public RecommendBookItemView(ActivityRecommendInfo activity, Context context) {
        super(context);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.recommend_info_item, this, true);

        nameView = (TextView) findViewById(R.id.text_name);
        recommendCountView = (TextView) findViewById(R.id.text_recommend_count);
        descView = (TextView) findViewById(R.id.text_desc);
        coverView = (KDImageView) findViewById(R.id.image_cover);
        tagView = (TextView) findViewById(R.id.text_tag);
    }

    void bind(BookItem item) {
        setTag(item);
        coverView.loadCover(item.getId(), item.getName());
        nameView.setText(item.getName());
        StringBuffer buffer = new StringBuffer();
        // The rank and the fixed "人推荐" suffix are each wrapped in a font tag, so Html.fromHtml
        // renders the number in red and the suffix in grey. For example, a rank of 12 yields a red
        // "12" followed by a grey "人推荐".
        buffer.append("<font color='#be0000'>" + item.getRecommendRank() + "</font>");
        buffer.append("<font color='#aaaaaa'>" + "人推荐" + "</font>");
        Spanned text = Html.fromHtml(buffer.toString());
        recommendCountView.setText(text);
        descView.setText(item.getDescription());
        // The description also feeds the tag view, which is set to GONE when the description is
        // null or empty so it takes no space. It is made visible again otherwise, because a
        // recycled row may have hidden it.
        if (TextUtils.isEmpty(item.getDescription())) {
            tagView.setVisibility(GONE);
        } else {
            tagView.setVisibility(VISIBLE);
            tagView.setText(item.getDescription());
        }
    }
}
