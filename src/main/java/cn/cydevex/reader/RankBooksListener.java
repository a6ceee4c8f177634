/*
 * Holds the ActivityRankBooks it was created for and implements ProgressHudCallback with no
 * methods of its own.
 */
package cn.cydevex.reader;

import cn.cydevex.ui.widget.ProgressHudCallback;

/**
 * 排行榜书籍列表监听器
 */
class RankBooksListener implements ProgressHudCallback {
    final ActivityRankBooks books;

    RankBooksListener(ActivityRankBooks books) {
        this.books = books;
    }
}
