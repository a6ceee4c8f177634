/*
 * List adapter for the comments under a club post shown by ActivityClubPostInfoShow. setComments
 * swaps the backing list and refreshes; getView builds or reuses a ClubCommentItemView and binds
 * the comment at that position. Each newly created row is remembered so releaseImages can detach
 * all of them from pending avatar downloads.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.cydevex.reader.model.club.comment.CommentItem;

class ClubPostInfoCommentAdapter extends BaseAdapter {
    // data members
    final ActivityClubPostInfoShow activity;
    /**
     * Every row this adapter has created, kept for releaseImages; no code here removes entries.
     */
    ArrayList itemViews = new ArrayList();
    List comments;

    // constructor
    ClubPostInfoCommentAdapter(ActivityClubPostInfoShow activity) {
        this.activity = activity;
    }

    // interface for others
    public void setComments(List comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void releaseImages() {
        Iterator itor = itemViews.iterator();
        while (itor.hasNext()) {
            ClubCommentItemView v = (ClubCommentItemView) itor.next();
            v.releaseAvatar();
        }
    }

    // get接口实现BaseAdapter具体逻辑
    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments == null ? null : comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ClubCommentItemView v;
        if (convertView == null) {
            v = new ClubCommentItemView(activity);
            // The activity receives the row's tap events; reused rows keep the listener set here,
            // so only new rows need it.
            v.setViewCommentListener(activity);
            v.setComment((CommentItem) comments.get(i));
            // Only new rows are recorded, which stops a reused row from being added twice.
            itemViews.add(v);
        } else {
            v = (ClubCommentItemView) convertView;
            v.setComment((CommentItem) comments.get(i));
        }
        return v;
    }
}
