/*
 * Adapts activity.rankedBooks to RankItemView rows and reuses convertView when one is given. Each
 * returned row is recorded in activity.bookList so that refreshAll() can later detach every
 * recorded row from its avatar holder.
 */
package cn.cydevex.reader.ui.book_club;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import cn.cydevex.reader.model.club.ChaserRankBase;

/**
 * 抢书上榜
 */

class RankListAdapter extends BaseAdapter {
    final ActivityGrabBookRank activity;

    public RankListAdapter(ActivityGrabBookRank ac){
        activity = ac;
        // Creating the adapter replaces activity.bookList with an empty list, which drops any rows
        // recorded by an earlier adapter.
        activity.bookList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return activity.rankedBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.rankedBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankItemView itemView;
        if(convertView == null){
            itemView = new RankItemView(activity, activity);
        }
        else{
            itemView = (RankItemView) convertView;
        }
        itemView.bind((ChaserRankBase) activity.rankedBooks.get(position));
        activity.bookList.add(itemView);
        return itemView;
    }
    /**
     * Only removes the avatar listeners. The recorded rows and the list itself are left unchanged.
     */
    public void refreshAll(){
        for(RankItemView rankItemView : (ArrayList<RankItemView>) activity.bookList){
            rankItemView.release();
        }
    }
}
