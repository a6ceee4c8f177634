/*
 * Adds every guessed book to the shelf in one pass. It renames each book through guessModel, then
 * queues a RemoveBookRunnable per book and finally one FinishRunnable on the activity's handler,
 * so the UI updates run in posting order.
 */
package cn.cydevex.reader;

import java.util.ArrayList;

import cn.cydevex.reader.model.Book;
import cn.cydevex.ui.widget.ProgressHudController;

class AddBooksRunnable implements Runnable {
    final int count;
    final ProgressHudController listener;
    final ActivityGuessBook activity;

    AddBooksRunnable(ActivityGuessBook activity, int count, ProgressHudController listener) {
        this.activity = activity;
        this.count = count;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Iterates over a copy because each queued RemoveBookRunnable removes its book from
        // guessBooks itself.
        ArrayList<Book> books = new ArrayList<Book>();
        books.addAll(activity.guessBooks);
        for (Book book : books) {
            activity.guessModel.rename(book.getId(), book.getName());
            activity.handler.post(new RemoveBookRunnable(this, book));
        }

        activity.handler.post(new FinishRunnable(this));
    }
}
