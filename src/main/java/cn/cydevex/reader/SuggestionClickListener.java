/*
 * Handles a click on one related-search suggestion. It puts the suggestion's text in the search
 * box with the cursor at its end, hides the related list, searches the keyword and reports a
 * statistics event with it.
 */
package cn.cydevex.reader;

import android.view.View;
import android.widget.TextView;

import cn.cydevex.reader.platform.StatisticsReporter;

/**
 * 相关搜索点击监听器
 */
class SuggestionClickListener implements android.view.View.OnClickListener {
    final ActivityBookSearcher searcher;
    final TextView titleView;
    final String keyword;

    SuggestionClickListener(ActivityBookSearcher searcher, TextView titleView, String keyword) {
        this.searcher = searcher;
        this.titleView = titleView;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        // 将文字填入输入框
        searcher.isLoading = true;
        // Because isLoading was raised just above, a text watcher that checks the flag skips its
        // related-search request when this setText fires it.
        searcher.searchInput.setText(titleView.getText().toString());
        searcher.searchInput.setSelection(titleView.getText().toString().length());

        // 隐藏相关搜索
        searcher.hideRelated();

        // 搜此词
        searcher.searchKeyword(keyword);

        // 统计
        StatisticsReporter.reportEvent("kd_G01",
                keyword);
    }
}
