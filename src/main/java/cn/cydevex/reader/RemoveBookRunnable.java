/*
 * Posted once per book by AddBooksRunnable. On the handler's thread it removes that book from
 * guessBooks, updates the count label, refreshes the list and toasts that the book was added.
 */
package cn.cydevex.reader;

import android.widget.Toast;

import cn.cydevex.reader.model.Book;
import cn.cydevex.reader.ui.widget.ToastUtil;

class RemoveBookRunnable implements Runnable {
    final AddBooksRunnable parent;
    final Book book;

    RemoveBookRunnable(AddBooksRunnable activity, Book book) {
        parent = activity;
        this.book = book;
    }

    @Override
    public void run() {
        parent.activity.guessBooks.remove(book);
        parent.activity.countText.setText("共" + parent.activity.guessBooks.size() + "本");
        parent.activity.guessAdapter.notifyDataSetChanged();
        ToastUtil.show(parent.activity, "《 " + book.getName() + " 》已加入书架", Toast.LENGTH_SHORT);
    }
}
