package cn.cydevex.reader;

import cn.cydevex.ui.widget.ProgressHudCallback;

/**
 * Progress HUD callback for the book detail's retried load; holds the ActivityBookInfo.
 */
class BookInfoSecondaryWidgetListener implements ProgressHudCallback {
    final ActivityBookInfo activity;

    BookInfoSecondaryWidgetListener(ActivityBookInfo activity) {
        this.activity = activity;
    }
}
