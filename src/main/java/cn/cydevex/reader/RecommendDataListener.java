/*
 * When the repository reports a sync, tells the collected-list activity's adapter to redraw from
 * the updated data.
 */
package cn.cydevex.reader;

import cn.cydevex.reader.model.recommend.RepositoryListener;

class RecommendDataListener implements RepositoryListener {
    final ActivityCollectRecommendlist activity;

    RecommendDataListener(ActivityCollectRecommendlist activity) {
        this.activity = activity;
    }

    @Override
    public void onSynced() {
        activity.adapter.notifyDataSetChanged();
    }
}
