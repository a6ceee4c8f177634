/*
 * Feeds the book club list from the owner's clubModel and reuses BookClubItemView rows. Every row
 * it creates is added to the owner's clubs list, so releaseItems can unbind them all.
 */
package cn.cydevex.reader.ui.book_club;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

// 书吧列表界面的 BaseAdapter 实现
class BookClubListAdapter extends BaseAdapter {
    final ActivityBookClubList owner;

    public BookClubListAdapter(ActivityBookClubList owner) {
        super();
        this.owner = owner;

        // The constructor replaces the owner's clubs list, so rows tracked before this adapter was
        // made are forgotten.
        this.owner.clubs = new ArrayList<BookClubItemView>();
    }

    @Override
    public int getCount() {
        return owner.clubModel.getCount();
    }

    @Override
    public Object getItem(int position) {
        return owner.clubModel.getBook(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item id is 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookClubItemView ret;
        if (convertView == null) {
            // The activity is passed as both the owner and the Context for the new row.
            ret = new BookClubItemView(owner, owner);
            owner.clubs.add(ret);
        } else {
            ret = (BookClubItemView) convertView;
        }
        ret.bind(owner.clubModel.getBook(position));
        return ret;
    }

    public void releaseItems() {
        for (BookClubItemView item : owner.clubs) {
            item.unbind();
        }
    }


}
