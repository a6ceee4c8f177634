/*
 * Renders one bookshelf entry as a row in the book-picker list and lets the user start adding that
 * book. BookListAdapter creates these views and calls bind for each position. bind stores the
 * entry as the view's tag and sets the texts, cover, new-update badge and add button. A tap on the
 * add button reads that tag back, stores a Book built from it on the shared activity, and opens
 * the activity's search dialog.
 */
package cn.cydevex.reader.ui.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Book;
import cn.cydevex.reader.model.bookshelf.BookshelfEntry;
import cn.cydevex.reader.ui.widget.KDImageView;

public class BookItemView extends LinearLayout implements View.OnClickListener {
    private TextView nameView;
    private TextView authorView;
    private TextView latestChapterView;
    private KDImageView coverView;
    private View newBadge;
    private View addButton;
    private int bookId;

    /**
     * Every row shares this activity, and both the add button's visibility and the result of its
     * click go through the activity's fields.
     */
    final ActivitySelectBookFromBookList activity;


    public BookItemView(ActivitySelectBookFromBookList activity, Context context) {
        super(context);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bookshelf_book_item, this, true);

        nameView = (TextView) findViewById(R.id.text_book_name);
        authorView = (TextView) findViewById(R.id.text_author_name);
        latestChapterView = (TextView) findViewById(R.id.text_latest_chapter);
        coverView = (KDImageView) findViewById(R.id.image_cover);
        newBadge = findViewById(R.id.new_badge);
        addButton = findViewById(R.id.button_add_book);
        addButton.setOnClickListener(this);
    }

    public void bind(BookshelfEntry item) {
        setTag(item);
        bookId = item.getId();
        if (item.hasNewUpdate()) {
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(INVISIBLE);
        }
        coverView.loadCover(item.getId(),
                item.getTitle());
        nameView.setText(item.getTitle());
        latestChapterView.setText(item.getUpdateText());
        authorView.setText(item.getUnreadText());

        // The add button is hidden for a book the activity already lists as selected. Both
        // branches set visibility because a recycled row keeps whatever its previous binding left.
        if (activity.selectedBook.hasBook(item.getId())) {
            // 该书已经添加
            addButton.setVisibility(INVISIBLE);
        } else {
            addButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_add_book: {
                // The tag is set by bind, so the click relies on the row having been bound first.
                BookshelfEntry book = (BookshelfEntry) getTag();
                activity.bookList = new Book(book.getId(),
                        book.getTitle(), book.getChapterCount());
                activity.showSearchDialog();
                break;
            }
        }
    }

}
