/*
 * Adapter that reads the chapter count and titles from the owning ActivityBookCatalog's
 * bookCatalog and highlights the activity's currentChapter.
 */
package cn.cydevex.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class ChapterListAdapter extends BaseAdapter{

    final ActivityBookCatalog activity;

    ChapterListAdapter( ActivityBookCatalog activity ){
        this.activity = activity;
    }
    @Override
    public int getCount() {
        return activity.bookCatalog.getCount();
    }
    public Object getItem(int position) {
            return this.activity.bookCatalog.getTitle(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are not distinguished by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChapterItemView view;
        // Despite the indentation, only the assignment is conditional; the name and selection
        // calls below run for reused and new rows alike and overwrite old content.
        if( convertView != null )
            view = (ChapterItemView)convertView;
        else
            view = new ChapterItemView(activity);
            view.setChapterName(this.activity.bookCatalog.getTitle(position));
            // Only catalogType 0 highlights a chapter; for any other type every row is drawn
            // unselected.
            if (activity.catalogType == 0 && activity.currentChapter == position) {
                view.setSelPosition(true);
            } else {
                view.setSelPosition(false);
            }
        return view;
    }
}
