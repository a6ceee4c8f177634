/*
 * When the repository reports a sync, tells the activity's list adapter to redraw from the updated
 * data.
 */
package cn.cydevex.reader;

import cn.cydevex.reader.model.recommend.RepositoryListener;

class MyRecommendDataListener implements RepositoryListener {
    final ActivityMyRecommendlist activity;

    MyRecommendDataListener(ActivityMyRecommendlist activity) {
        this.activity = activity;
    }

    @Override
    public void onSynced() {
        activity.adapter.notifyDataSetChanged();
    }
}
