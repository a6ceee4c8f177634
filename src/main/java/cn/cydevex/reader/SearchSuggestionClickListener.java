/*
 * Fills the search box with the tapped entry from the searcher's history list, reports it to
 * statistics along with the word, and searches for it, leaving the related list as it is.
 */
package cn.cydevex.reader;

import android.view.View;
import android.widget.AdapterView;

import cn.cydevex.reader.platform.StatisticsReporter;

class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {
    final ActivityBookSearcher searcher;

    SearchSuggestionClickListener(ActivityBookSearcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion,
                            long l) {
        // Any failure, such as a position outside historyWords, is printed and the click is
        // dropped.
        try {
            this.searcher.isLoading = true;
            this.searcher.searchInput.setText((String) this.searcher.historyWords.get(postion));
            this.searcher.searchInput.setSelection(((String) this.searcher.historyWords.get(postion)).length());
            StatisticsReporter.reportEvent("kd_G02", (String) this.searcher.historyWords.get(postion));
            this.searcher.searchKeyword((String) searcher.historyWords.get(postion));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
