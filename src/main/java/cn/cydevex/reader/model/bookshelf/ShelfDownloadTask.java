package cn.cydevex.reader.model.bookshelf;

import android.os.AsyncTask;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.cache.Book;

import java.util.ArrayList;

/**
 * Walks the items in the background and counts books that have a new update or need download.
 */
class ShelfDownloadTask extends AsyncTask<Void, Book, Void> {
    final Bookshelf shelf;
    private final ArrayList items;
    private int updatedCount;

    public ShelfDownloadTask(Bookshelf sm, ArrayList items) {
        shelf = sm;
        // Copied, so later changes to the caller's list do not reach the background loop.
        this.items = new ArrayList(items);
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (final BookshelfItem item : (ArrayList<BookshelfItem>) items) {
            Book book = item.toBookRecord();

            if (item.hasNewUpdate()) {
                updatedCount++;
                publishProgress(book);
            } else if (book.needsDownload()) {
                updatedCount++;
                publishProgress(book);
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Book... values) {
        // Runs on the UI thread once for each counted book.
        values[0].setSelected(false);
    }

    @Override
    protected void onPostExecute(Void result) {
        // A toast is shown only when no book was counted.
        if (updatedCount == 0)
            Reader.getInstance().showToast("没有需要下载的章节", 0);

        shelf.refreshTask = null;
        // 清除图书的更新标记，且刷新界面。
        for (final BookshelfItem item : (ArrayList<BookshelfItem>) items) {
            if (item.hasNewUpdate()) {
                item.clearNewUpdate();
            }
        }
        shelf.refreshLists();
    }
}
