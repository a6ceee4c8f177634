/*
 * Feeds the guess-book list from ActivityGuessBook.guessBooks and reuses rows through
 * GuessBookViewHolder. It binds each book's name, author, status, category, description, cover and
 * word count. Each row's add button gets an AddShelfClickListener for its book.
 */
package cn.cydevex.reader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydevex.reader.model.Book;
import cn.cydevex.reader.ui.widget.KDImageView;

class GuessBookAdapter extends BaseAdapter {
    final ActivityGuessBook activity;

    GuessBookAdapter(ActivityGuessBook activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return activity.guessBooks != null ? activity.guessBooks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Book; to get the book, index guessBooks.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuessBookViewHolder viewHolder = null;
        View bookItemView = null;

        if (convertView == null) {
            viewHolder = new GuessBookViewHolder(activity);
            bookItemView = LayoutInflater.from(activity).inflate(R.layout.item_book, null);
            viewHolder.titleView = (TextView) (bookItemView.findViewById(R.id.tv_title));
            viewHolder.nameView = (TextView) (bookItemView.findViewById(R.id.tv_name));
            viewHolder.tagView = (TextView) (bookItemView.findViewById(R.id.tv_on_line));
            viewHolder.coverView = (KDImageView) (bookItemView.findViewById(R.id.bookCover));
            viewHolder.authorView = (TextView) (bookItemView.findViewById(R.id.tv_author_name));
            viewHolder.addButton = (TextView) (bookItemView.findViewById(R.id.tv_add));
            viewHolder.statusView = (TextView) (bookItemView.findViewById(R.id.tv_description));
            viewHolder.wordCountView = (TextView) (bookItemView.findViewById(R.id.tv_words_count));

            // The holder rides on the row's tag, so a recycled convertView skips the findViewById
            // lookups.
            bookItemView.setTag(viewHolder);
        } else {
            bookItemView = convertView;
            viewHolder = (GuessBookViewHolder) (convertView.getTag());
        }

        // 数据填充
        final Book book = (Book) activity.guessBooks.get(position);

        // Bound by layout id: nameView (tv_name) takes the author and authorView (tv_author_name)
        // takes the category.
        viewHolder.nameView.setText(book.getAuthor());
        viewHolder.titleView.setText(book.getName());

        viewHolder.tagView.setText(book.getStatusText());
        viewHolder.coverView.loadCover(book.getId(), book.getName());
        viewHolder.authorView.setText(book.getCategory());
        viewHolder.statusView.setText(book.getDescription());
        // Integer division picks the unit: 8500 words gives 0 and shows 8500字, while 123456 gives
        // 12 and shows 12万字.
        int wordsCount = book.getWordCount() / 10000;
        viewHolder.wordCountView.setText(wordsCount == 0 ? book.getWordCount() + "字" : wordsCount
                + "万字");

        // A fresh listener is set on every bind, so a recycled row's button targets the book now
        // shown.
        viewHolder.addButton.setOnClickListener(new AddShelfClickListener(this, book));
        return bookItemView;
    }
}
