/*
 * Retry click for the tag recommend list. It shows the HUD, sets loadingMore and refreshes the
 * recommend list; the group listener's onGroupChanged later hides the HUD and clears loadingMore.
 */
package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.ui.widget.ProgressHud;

class TagRecommendRetryListener implements View.OnClickListener {
    final ActivityTagRecommendList list;
    TagRecommendRetryListener(ActivityTagRecommendList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        ProgressHud.show(list);
        list.loadingMore = true;
        list.recommendList.refresh();
    }
}
