/*
 * Row view that inflates club_info_single into itself; bind sets the text of its only TextView.
 */
package cn.cydevex.reader.ui.book_club;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;

class ClubInfoSingleView extends LinearLayout {

    final ActivityBookClubInfo owner;
    private TextView textView;

    public ClubInfoSingleView(ActivityBookClubInfo owner, Context context) {
        super(context);
        this.owner = owner;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.club_info_single, this, true);
        textView=(TextView)findViewById(R.id.textView);

    }

    /**
     * Replaces the text on each call, which is what lets the adapter reuse this view.
     */
    final void bind(String text){
        textView.setText(text);

    }

}
