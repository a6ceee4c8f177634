/*
 * Retry click for the rank books activity. It shows the HUD, sets loading and refreshes rankBooks,
 * the same steps the list views use to start a refresh.
 */
package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.ui.widget.ProgressHud;

/**
 * 排行榜重试按钮的点击监听器
 */
class RankBooksRetryClickListener implements View.OnClickListener {
    final ActivityRankBooks books;

    RankBooksRetryClickListener(ActivityRankBooks books) {
        this.books = books;
    }

    @Override
    public void onClick(View view) {
        ProgressHud.show(books);
        books.loading = true;
        books.rankBooks.refresh();
    }
}
