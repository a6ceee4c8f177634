package cn.cydevex.reader;

import android.view.View;

/**
 * Sends a tap on the book detail's error view back to the activity's retryLoad.
 */
class BookInfoClickListener implements View.OnClickListener {
    final ActivityBookInfo activity;

    BookInfoClickListener(ActivityBookInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.retryLoad();
    }
}
