/*
 * Reacts to every edit of the search box. Non-empty text shows the clear button; empty text hides
 * it and the related results and returns to the history and hot-search home. Related searches are
 * then requested unless isLoading is set.
 */
package cn.cydevex.reader;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框文字变动监听
 */
class SearchTextWatcher implements TextWatcher {
    final ActivityBookSearcher searcher;

    SearchTextWatcher(ActivityBookSearcher activity) {
        searcher = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = searcher.searchInput.getText().toString();
        if (text.length() != 0) {
            // 显示“清空”按钮
            searcher.clearInputButton.setVisibility(View.VISIBLE);
        } else {
            // 隐藏“清空”按钮
            searcher.clearInputButton.setVisibility(View.GONE);

            // 隐藏相关搜索
            searcher.hideRelated();

            // 显示搜索历史、热门搜索
            searcher.showSearchHome();
        }
        // SuggestionClickListener raises isLoading before filling the box, so that fill does not
        // start another related-search request.
        if (!searcher.isLoading) {// 不是点选相关搜索引起的变动时，重新获取相关搜索
            searcher.performSearchFromInput();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
