/*
 * Fills the search box with the tapped word from the searcher's related-word list, puts the cursor
 * at its end, hides the related list and runs the search.
 */
package cn.cydevex.reader;

import android.view.View;
import android.widget.AdapterView;

class SearchHistoryClickListener implements AdapterView.OnItemClickListener {
    final ActivityBookSearcher searcher;

    SearchHistoryClickListener(ActivityBookSearcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion,
                            long l) {
        try {
            // Raised before the text changes, so it is already true while the input handles the
            // new text.
            this.searcher.isLoading = true;
            this.searcher.searchInput.setText((String) this.searcher.relatedWords.get(postion));
            this.searcher.searchInput.setSelection(((String) this.searcher.relatedWords.get(postion)).length());
            this.searcher.hideRelated();
            this.searcher.searchKeyword((String) searcher.relatedWords.get(postion));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
