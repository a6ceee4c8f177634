/*
 * Row view for a FeedItem. It inflates club_info_pair into itself and shows the item's title and
 * text in two TextViews.
 */
package cn.cydevex.reader.ui.book_club;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.club.FeedItem;

class ClubInfoPairView extends LinearLayout {

    final ActivityBookClubInfo owner;
    private TextView titleView;
    private TextView subtitleView;

    public ClubInfoPairView(ActivityBookClubInfo owner, Context context) {
        super(context);
        this.owner = owner;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.club_info_pair, this, true);
        titleView=(TextView)findViewById(R.id.pairTitleTV);
        subtitleView=(TextView)findViewById(R.id.subtitleTV);

    }

    /**
     * Both texts are overwritten on each call, so a reused row shows only the latest item; a null
     * item throws.
     */
    final void bind(FeedItem data){
        titleView.setText(data.title);
        subtitleView.setText(data.text);
    }

}
