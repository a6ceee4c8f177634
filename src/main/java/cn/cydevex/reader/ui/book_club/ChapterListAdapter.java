/*
 * Adapts the activity's chapters list to a list view. Size and items are read straight from
 * activity.chapters, so changes there appear once the adapter is refreshed. Each row is a
 * ChapterItemView that is rebound on every getView.
 */
package cn.cydevex.reader.ui.book_club;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.model.club.ChaseSectionBase;

/**
 * 抢书上榜
 */

class ChapterListAdapter extends BaseAdapter {
    final ActivityGrabBookChapterList activity;

    ChapterListAdapter(ActivityGrabBookChapterList ac) {
        this.activity = ac;
    }

    @Override
    public int getCount() {
        return activity.chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterItemView itemView;
        // A recycled row can be cast back to ChapterItemView because this adapter creates no other
        // row type.
        if (convertView == null) {
            itemView = new ChapterItemView(activity, activity);
        } else {
            itemView = (ChapterItemView) convertView;
        }
        itemView.bind((ChaseSectionBase) activity.chapters.get(position));

        return itemView;
    }
}
