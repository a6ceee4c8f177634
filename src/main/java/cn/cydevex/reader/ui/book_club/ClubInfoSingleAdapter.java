/*
 * Shows the owner's grabItems as single-line rows, one per TopItem's text. It reuses row views and
 * reads the activity's list on every call.
 */
package cn.cydevex.reader.ui.book_club;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.model.club.TopItem;

public class ClubInfoSingleAdapter extends BaseAdapter {

    final ActivityBookClubInfo owner;

    public ClubInfoSingleAdapter(ActivityBookClubInfo owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.grabItems.size();
    }

    @Override
    public Object getItem(int pos) {
        return owner.grabItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every item id is 0.
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ClubInfoSingleView childView;
        if (view == null) {
            childView = new ClubInfoSingleView(owner, owner);
        } else {
            childView = (ClubInfoSingleView)view;
        }
        // The cast assumes every entry is a TopItem; only its text field is shown.
        childView.bind(((TopItem) owner.grabItems.get(pos)).text);
        return childView;
    }


}
