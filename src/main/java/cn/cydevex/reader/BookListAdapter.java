/*
 * Adapts a BookList to a list view. Row count and items come straight from the list, and each row
 * is a BookItemView bound to the book at its index. The view the list hands back for recycling is
 * reused when there is one.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.model.BookList;

import java.util.ArrayList;

// 书籍的列表
public class BookListAdapter extends BaseAdapter {
    private BookList books;
    private Context context;
    /**
     * Keeps every BookItemView this adapter creates; clearItems empties this list without touching
     * the books.
     */
    private ArrayList recycledViews = new ArrayList();

    public BookListAdapter(Context context, BookList books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.getBookCount();
    }

    @Override
    public Object getItem(int index) {
        return books.getBook(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        BookItemView itemView;

        if (view == null) {
            itemView = new BookItemView(context);
            recycledViews.add(itemView);
        } else {
            itemView = (BookItemView) view;
        }
        itemView.bind(books.getBook(index));
        return itemView;
    }

    public void clearItems() {
        recycledViews.clear();
    }
}
