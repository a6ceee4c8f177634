/*
 * Runs a search for a tapped suggestion. It fills the search box with the suggestion, puts the
 * cursor at its end, hides the suggestions and the result count, and starts the search.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final ActivitySelectBookFromSearch activity;


    SearchItemClickListener(ActivitySelectBookFromSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The flag is set before setText, so SearchTextWatcher, which fires on that change, skips
        // its own automatic search.
        activity.itemClicked = true;
        activity.searchInput.setText((CharSequence) activity.suggestions.get(position));
        activity.searchInput
                .setSelection(((String) activity.suggestions.get(position))
                        .length());
        activity.hideSuggestions();
        activity.startSearch((String) activity.suggestions.get(position));
        activity.resultCount.setVisibility(View.GONE);
    }
}
