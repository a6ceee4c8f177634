/*
 * Adapter over the activity's books list: it builds or reuses BookItemView rows and binds each to
 * its BookItem. Newly built rows are recorded in activity.list, which the constructor replaces
 * with a new list and clearBooks empties.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

class BookListAdapter extends BaseAdapter{

    final ActivityPersonalBookList activity;

    public BookListAdapter(ActivityPersonalBookList a) {
        super();
        activity = a;
        //清除缓存中的书籍
        a.list = new ArrayList<BookItemView>();
    }

    @Override
    public int getCount() {
        return activity.books.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookItemView view;
        if(convertView == null) {
            view = new BookItemView(activity, activity);
            // Only newly built views are recorded, so list holds one entry per created row, not
            // per book.
            activity.list.add(view);
        }
        else
            view = (BookItemView)convertView;
        // The cast requires every element of books to be a BookItem.
        BookItem b = (BookItem) activity.books.get(position);
        view.bind(b);
        return view;
    }
    public void clearBooks() {
        activity.list.clear();
    }
}
