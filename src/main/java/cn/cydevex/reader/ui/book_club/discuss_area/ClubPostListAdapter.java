/*
 * Adapter that shows a list of PostSummary objects for ActivityClubPostList as ClubPostItemView
 * rows. setPosts replaces the list and refreshes; the activity serves as both the rows' context
 * and their tap listener.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import cn.cydevex.reader.model.club.comment.PostSummary;

class ClubPostListAdapter extends BaseAdapter {
    // data members
    final ActivityClubPostList activity;
    List posts;

    // constructor
    ClubPostListAdapter(ActivityClubPostList activity) {
        this.activity = activity;
    }

    // interface for others
    public void setPosts(List posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return posts == null ? 0 : posts.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so a tap handler gets the post from the row view via
        // getPost rather than from the adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ClubPostItemView v;
        if (convertView == null) {
            v = new ClubPostItemView(activity, activity);
            // Only new rows get the listener; reused rows already carry it.
            v.setOnClickListener(activity);
            v.bindPost((PostSummary) posts.get(i));
        } else {
            v = (ClubPostItemView) convertView;
            v.bindPost((PostSummary) posts.get(i));
        }

        return v;
    }
}
