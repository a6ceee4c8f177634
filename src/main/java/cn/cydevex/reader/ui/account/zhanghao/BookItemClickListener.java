/*
 * Opens the book-info screen for a tapped row, using bookId and bookName from the BookItem bound
 * to that BookItemView; taps on any other view type are ignored.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.view.View;
import android.widget.AdapterView;

import cn.cydevex.reader.ActivityBookInfo;

class BookItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityPersonalBookList activity;
    BookItemClickListener(ActivityPersonalBookList a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(view instanceof BookItemView)
        {
            BookItemView view1 = (BookItemView)view;
            BookItem item = view1.bookData;
            ActivityBookInfo.startById(activity, item.bookId, item.bookName);
        }
    }
}
