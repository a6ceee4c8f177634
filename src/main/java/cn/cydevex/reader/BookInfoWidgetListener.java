package cn.cydevex.reader;

import cn.cydevex.ui.widget.ProgressHudCallback;

/**
 * Progress HUD callback for the book detail's first load; holds the ActivityBookInfo.
 */
class BookInfoWidgetListener implements ProgressHudCallback {
    final ActivityBookInfo activity;

    BookInfoWidgetListener(ActivityBookInfo activity) {
        this.activity = activity;
    }
}
