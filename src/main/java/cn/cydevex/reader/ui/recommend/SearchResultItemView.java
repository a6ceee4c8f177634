package cn.cydevex.reader.ui.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.ui.widget.KDImageView;

/**
 * Search result row with an add button. The row carries its book as the tag, and the button is
 * hidden when the book is already in the pending recommend item.
 */
class SearchResultItemView extends LinearLayout implements View.OnClickListener {
    private TextView nameView;
    private TextView subtitleView;
    private TextView descriptionView;
    private KDImageView coverView;
    private View addButton;

    final ActivitySelectBookFromSearch activity;

    SearchResultItemView(ActivitySelectBookFromSearch activity, Context context) {
        super(context);
        this.activity = activity;
        LayoutInflater.from(context).inflate(R.layout.bookshelf_book_item, this, true);

        nameView = (TextView) findViewById(R.id.text_book_name);
        subtitleView = (TextView) findViewById(R.id.text_author_name);
        descriptionView = (TextView) findViewById(R.id.text_latest_chapter);
        coverView = (KDImageView) findViewById(R.id.image_cover);
        addButton = findViewById(R.id.button_add_book);
        addButton.setOnClickListener(this);
    }

    public void bind(BookItem item) {
        // The list's item click and the add button both read the book back from the tag.
        setTag(item);
        coverView.loadCover(item.getCover(), item.getName());
        nameView.setText(item.getName());
        subtitleView.setText(item.getSubtitle());
        descriptionView.setText(item.getDescription());

        // INVISIBLE keeps the button's space in the row.
        if (activity.bookList.hasBook(item.getId())) {
            addButton.setVisibility(INVISIBLE);
        } else {
            addButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_add_book) {
            // targetBook must be set before showAddDialog reads it.
            activity.targetBook = (BookItem) getTag();
            activity.showAddDialog();
        }
    }
}
