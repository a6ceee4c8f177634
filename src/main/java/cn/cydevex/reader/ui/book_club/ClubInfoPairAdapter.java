/*
 * Shows the owner's talkItems as title/text rows, reusing row views. It reads the activity's list
 * directly on every call, so the activity has to call notifyDataSetChanged after changing that
 * list.
 */
package cn.cydevex.reader.ui.book_club;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.model.club.FeedItem;

 public class ClubInfoPairAdapter extends BaseAdapter {

    final ActivityBookClubInfo owner;

        public ClubInfoPairAdapter(ActivityBookClubInfo owner) {
            this.owner = owner;
        }

    @Override
        public int getCount() {
            return owner.talkItems.size();
        }

    @Override
        public Object getItem(int pos) {
            return owner.talkItems.get(pos);
    }

    @Override
        public long getItemId(int pos) {
            // Every item id is 0.
            return 0;
        }

    @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            ClubInfoPairView childView;
            if (view == null) {
                childView = new ClubInfoPairView(owner, owner);
            } else {
                childView = (ClubInfoPairView)view;
            }
            // The cast assumes every entry is a FeedItem; any other type throws
            // ClassCastException.
            childView.bind((FeedItem) owner.talkItems.get(pos));
            return childView;
        }




}
