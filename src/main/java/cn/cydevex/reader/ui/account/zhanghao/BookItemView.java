/*
 * Row view for the personal book list. The constructor inflates the row layout, caches its text
 * and cover views and hides the three cancel controls. bind() stores the BookItem in bookData and
 * fills cover, title, update status and unread count from it. Adapters reuse rows, so bookData
 * always reflects the last bind, and BookItemClickListener reads that field.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.ui.widget.KDImageView;

public class BookItemView extends LinearLayout {
    BookItem bookData;
    final ActivityPersonalBookList activity;
    private TextView titleView;
    private TextView readStatusView;
    private TextView updateStatusView;
    private KDImageView coverView;
    public BookItemView(ActivityPersonalBookList a, Context context) {
        super(context);
        activity = a;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_personal_book_replace, this, true);
        titleView = (TextView)findViewById(R.id.accont_book_list_item_title);
        readStatusView = (TextView)findViewById(R.id.account_book_list_item_read_status);
        updateStatusView = (TextView)findViewById(R.id.account_book_list_item_update_status);
        coverView = (KDImageView)findViewById(R.id.account_book_list_item_cover);

        findViewById(R.id.account_book_list_item_cancel_btn).setVisibility(GONE);
        findViewById(R.id.account_book_list_item_cancel).setVisibility(GONE);
        findViewById(R.id.account_book_list_item_no_more_cancel_btn).setVisibility(GONE);
    }
    public void bind(BookItem data) {
        this.bookData = data;
        coverView.loadCover(data.bookId, data.bookName);
        titleView.setText(bookData.bookName);
        updateStatusView.setText(getUpdateStatus());
        readStatusView.setText(getReadStatus());
    }
    public String getUpdateStatus() {
        // A null latestChapter shows "连载中" instead of a chapter name.
        return bookData.latestChapter == null ? "连载中" : "更新至：" + bookData.latestChapter;
    }
    public String getReadStatus() {
        if(getUnreadChapterCount() <= 0)
            return "无未读章节";
        return getUnreadChapterCount() + "章未读";
    }
    /**
     * chapterCount minus readChapter minus 1, floored at 0. With 50 chapters, readChapter 47 gives
     * 2 and 49 gives 0, which getReadStatus shows as "无未读章节".
     */
    public int getUnreadChapterCount() {
        int count = bookData.chapterCount - bookData.readChapter - 1;
        return count <= 0 ? 0 : count;
    }
}
