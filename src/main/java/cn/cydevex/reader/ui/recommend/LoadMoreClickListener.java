/*
 * Handles a click on the search screen's load-more control: it asks the current keyword source for
 * its next page of results and shows a "加载更多" progress message while that loads.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final ActivitySelectBookFromSearch activity;


    LoadMoreClickListener(ActivitySelectBookFromSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchManager.getKeywordSource().loadMore();
        activity.progressDialog.showMessage("加载更多");
    }
}
