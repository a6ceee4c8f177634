/*
 * Background task that reads every saved bookshelf row into BookshelfItem objects, sorts them and
 * posts them to the main thread as a ShelfAddTask. It runs on the thread that the Bookshelf
 * constructor starts.
 */
package cn.cydevex.reader.model.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cydevex.reader.model.Reader;

import java.util.ArrayList;
import java.util.Collections;

class BookshelfLoader implements Runnable {
    final Bookshelf owner;

    BookshelfLoader(Bookshelf owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final ArrayList data = new ArrayList();

        SQLiteDatabase db = Reader.getInstance().getDatabase();
        // The column order here fixes the cursor indices read below, 0 for _id through 4 for info.
        String[] cols = new String[]{"_id", "time", "name", "flag", "info"};
        Cursor cursor = db.query("bookshelf", cols, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                final int bookId = cursor.getInt(0);
                final long time = cursor.getLong(1);
                final String name = cursor.getString(2);
                final int flag = cursor.getInt(3);
                final String info = cursor.getString(4);
                data.add(new BookshelfItem(bookId, time, name, flag, info));
            }
        } finally {
            cursor.close();
        }

        // Runs on this worker thread, before the rows are handed to the main thread.
        owner.loadRecommendBook();

        Collections.sort(data);
        owner.uiHandler.post(new ShelfAddTask(this, data));
    }
}
