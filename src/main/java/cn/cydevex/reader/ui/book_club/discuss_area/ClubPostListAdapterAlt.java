/*
 * Adapter that turns a list of PostSummary objects into ClubPostItemView rows for
 * ActivityClubPostList. setPosts swaps the list and refreshes; each row uses the activity as its
 * context and tap listener.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import cn.cydevex.reader.model.club.comment.PostSummary;

class ClubPostListAdapterAlt extends BaseAdapter {
    // data members
    final ActivityClubPostList activity;
    List posts;

    // constructor
    ClubPostListAdapterAlt(ActivityClubPostList activity) {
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
        // Always null, so tap handling reads the post from the ClubPostItemView itself via
        // getPost.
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
            // Set once on new rows; reused rows keep it.
            v.setOnClickListener(activity);
            v.bindPost((PostSummary) posts.get(i));
        } else {
            v = (ClubPostItemView) convertView;
            v.bindPost((PostSummary) posts.get(i));
        }

        return v;
    }
}
