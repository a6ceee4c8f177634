package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.model.recommend.GroupListener;
import cn.cydevex.reader.model.recommend.RecommendGroup;
import cn.cydevex.ui.widget.ProgressHud;

class TagRecommendLoadListener implements GroupListener {
    final ActivityTagRecommendList list;
    TagRecommendLoadListener (ActivityTagRecommendList list) {
        this.list = list;
    }

    /**
     * The HUD is hidden whatever the outcome. Success shows the list and hides the error view,
     * failure does the reverse. The load-more footer is then updated.
     * loadingMore is always reset.
     */
    @Override
    public void onGroupChanged(RecommendGroup group, boolean silent,
            boolean success) {
        ProgressHud.hide(list);
        if(success) {
            list.showTitle();
            list.errorView.setVisibility(View.GONE);
            list.listView.setVisibility(View.VISIBLE);
            list.adapter.notifyDataSetChanged();
        } else {
            list.errorView.setVisibility(View.VISIBLE);
            list.listView.setVisibility(View.GONE);
        }
        list.updateLoadMoreFooter(!success);
        list.loadingMore = false;
    }
}
