/*
 * Handles the add button on one guessed-book row. It records a statistics event, renames the book
 * through guessModel, drops it from guessBooks, refreshes the count label and the list, and shows
 * a toast.
 */
package cn.cydevex.reader;

import android.view.View;
import android.widget.Toast;

import cn.cydevex.reader.model.Book;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.ui.widget.ToastUtil;

class AddShelfClickListener implements View.OnClickListener {
    final GuessBookAdapter adapter;
    final Book book;

    AddShelfClickListener(GuessBookAdapter adapter, Book book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        StatisticsReporter.reportEvent("kd_A20");
        adapter.activity.guessModel.rename(book.getId(), book.getName());
        // Removing before the label update keeps the count equal to what remains, e.g. 5 books
        // becomes 共4本.
        adapter.activity.guessBooks.remove(book);
        adapter.activity.countText.setText("共" + adapter.activity.guessBooks.size() + "本");

        adapter.activity.guessAdapter.notifyDataSetChanged();
        ToastUtil.show(adapter.activity, "《 " + book.getName() + " 》已加入书架", Toast.LENGTH_SHORT);
    }
}
