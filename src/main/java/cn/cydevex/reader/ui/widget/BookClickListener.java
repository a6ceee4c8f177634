/*
 * Handles a tap on one book cell. It takes the id and name from the holder's JSON object or
 * BookItem, as bindType says, then opens the book info screen and reports the id when the parent
 * has a tracker. Whatever the bind state, a host that is an ActivityRead then has its book content
 * refreshed.
 */
package cn.cydevex.reader.ui.widget;

import android.view.View;

import cn.cydevex.reader.ActivityBookInfo;
import cn.cydevex.reader.ui.read.ActivityRead;
import cn.cydevex.reader.platform.StatisticsReporter;

class BookClickListener implements View.OnClickListener {
    final BookViewHolder holder;

    BookClickListener(BookViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int bookId = -1;
        String bookName = "";
        switch (holder.bindType) {
            case -1:
                bookId = holder.jsonBook.optInt("id");
                bookName = holder.jsonBook.optString("name");
                break;
            case 0:
                bookId = holder.bookItem.getId();
                bookName = holder.bookItem.getName();
                break;
        }
        // With a bindType other than -1 or 0 the id stays -1, so no screen opens and nothing is
        // reported.
        if (bookId != -1) {
            ActivityBookInfo.startById(holder.parent.getContext(), bookId, bookName);
            if (holder.parent.tracker != null) {
                StatisticsReporter.reportEvent(holder.parent.tracker, bookId + "");
            }
        }

        if (holder.parent.context != null && holder.parent.context instanceof ActivityRead) {
            ((ActivityRead)holder.parent.context).bookContentMgr.onRefresh();
        }
    }
}
