/*
 * Feeds book cells to the horizontal strip's RecyclerView from one of two sources chosen by
 * dataType: -1 reads the parent view's JSON array books, and 0 reads a BookList. getItemCount and
 * bindHolder switch on the same value, so the count and the bound items always come from the same
 * source. Holder creation inflates the gallery item layout and wraps it in a BookViewHolder tied
 * to the parent view.
 */
package cn.cydevex.reader.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.BookList;

class BookListAdapter extends RecyclerView.Adapter {
    private BookList dataSource;
    final ShowBookHorizontalView horizontalView;
    /**
     * Any value other than -1 or 0 yields zero items and binds nothing.
     */
    int dataType = -1;

    public BookListAdapter(ShowBookHorizontalView horizontalView) {
        this.horizontalView = horizontalView;
        this.dataType = -1;
    }

    public BookListAdapter(ShowBookHorizontalView horizontalView, int dataType, BookList dataSource) {
        this.horizontalView = horizontalView;
        this.dataType = dataType;
        this.dataSource = dataSource;
    }

    @Override
    public int getItemCount() {
        int ret = 0;
        switch (dataType) {
            case -1:
                if (horizontalView.books != null && horizontalView.books.length() > 0) {
                    ret = horizontalView.books.length();
                }
                break;
            case 0:
                if (dataSource != null) {
                    ret = dataSource.getBookCount();
                }
                break;
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((BookViewHolder)viewHolder, i);
    }

    public void bindHolder(BookViewHolder holder, int position) {
        switch (dataType) {
            case -1:
                if (horizontalView.books != null && horizontalView.books.length() > 0) {
                    // bindJson has to run before bindData, because bindData reads the stored JSON
                    // object; for example, position 2 of a three-element array binds the third
                    // object.
                    holder.bindJson(horizontalView.books.optJSONObject(position));
                    holder.bindData(dataType);
                }
                break;
            case 0:
                if (dataSource != null && dataSource.getBookCount() > 0) {
                    holder.bindBook(dataSource.getBook(position));
                    holder.bindData(dataType);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public BookViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null root means the item layout's root layout params are not resolved
        // against the RecyclerView.
        View v = horizontalView.inflater.inflate(R.layout.view_book_show_gallery_item, null);
        BookViewHolder holder = new BookViewHolder(horizontalView, v);
        return holder;
    }
}
