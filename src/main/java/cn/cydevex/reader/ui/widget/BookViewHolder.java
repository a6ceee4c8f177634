/*
 * Holds the cover, title and extra views of one strip cell and remembers which book it shows,
 * either a JSON object or a BookItem. bindType records which of the two was set last. The adapter
 * calls bindJson or bindBook and then bindData, and the click listener created with the holder
 * reads bindType and the stored book when the cell is tapped.
 */
package cn.cydevex.reader.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.BookItem;

import org.json.JSONObject;

class BookViewHolder extends RecyclerView.ViewHolder {
    KDImageView cover;
    TextView titleView;
    TextView extraView;
    BookItem bookItem;
    JSONObject jsonBook;
    final ShowBookHorizontalView parent;
    /**
     * -1 selects the JSON object and 0 the BookItem; BookClickListener switches on this same
     * value.
     */
    int bindType = -1;

    View.OnClickListener clickListener = new BookClickListener(this);

    public BookViewHolder(ShowBookHorizontalView parent, View itemView) {
        super(itemView);
        this.parent = parent;
        cover = (KDImageView)itemView.findViewById(R.id.id_book_show_gallery_item_cover);
        titleView = (TextView)itemView.findViewById(R.id.id_book_show_gallery_item_title);
        extraView = (TextView)itemView.findViewById(R.id.id_book_show_gallery_item_extra);
        // The cover and the whole cell share one listener, so a tap on either opens the same book.
        cover.setOnClickListener(clickListener);
        itemView.setOnClickListener(clickListener);
    }

    public void bindJson(JSONObject jsonObject) {
        jsonBook = jsonObject;
        bindType = -1;
    }

    public void bindBook(BookItem book) {
        bookItem = book;
        bindType = 0;
    }

    public void bindData(int level) {
        titleView.setTextColor(parent.bookItemTextColor);
        switch (level) {
            case -1:
                // When the parent has no selected index, loadCover gets an extra third argument of
                // -1; otherwise the two-argument form is used, and the title is the same in both
                // cases.
                if (parent.selectedIndex == -1) {
                    cover.loadCover(jsonBook.optInt("id"), jsonBook.optString("name"), -1);
                    titleView.setText(jsonBook.optString("name"));
                } else {
                    cover.loadCover(jsonBook.optInt("id"), jsonBook.optString("name"));
                    titleView.setText(jsonBook.optString("name"));
                }
                break;
            case 0:
                if (parent.selectedIndex == -1) {
                    cover.loadCover(bookItem.getId(), bookItem.getName(), -1);
                    titleView.setText(bookItem.getName());
                } else {
                    cover.loadCover(bookItem.getId(), bookItem.getName());
                    titleView.setText(bookItem.getName());
                }
                break;
        }
    }
}
