/*
 * Reacts to each edit of the search box. The clear button shows only while there is text, and an
 * empty box also hides the suggestions.
 */
package cn.cydevex.reader.ui.recommend;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final ActivitySelectBookFromSearch activity;


    SearchTextWatcher(ActivitySelectBookFromSearch activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (activity.searchInput.getText().toString().length() != 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
            activity.hideSuggestions();
        }

        // Unless a tapped suggestion just set the text (itemClicked), each change starts a
        // suggestion search through doSearch. This watcher never resets the flag itself.
        if (!activity.itemClicked) {
            // 自动搜索建议项
            activity.doSearch();
        }
    }
}
