/*
 * Turns every editor action from the search field, whatever its actionId or key event, into
 * hideRelated followed by onSearchClick on ActivityBookSearcher, and returns true so the action
 * counts as handled.
 */
package cn.cydevex.reader;

import android.view.KeyEvent;
import android.widget.TextView;

class BookSearcherEditorListener implements TextView.OnEditorActionListener {
    final ActivityBookSearcher activity;

    BookSearcherEditorListener(ActivityBookSearcher activityBookSearcher) {
        this.activity = activityBookSearcher;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        this.activity.hideRelated();
        this.activity.onSearchClick();
        return true;
    }
}
