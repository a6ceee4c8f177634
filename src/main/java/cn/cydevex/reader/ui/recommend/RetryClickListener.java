/*
 * Error-view retry: shows the HUD, sets the owner's loading flag and refreshes the group, the same
 * steps as the first load, with onGroupChanged clearing the flag.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;

import cn.cydevex.ui.widget.ProgressHud;

class RetryClickListener implements View.OnClickListener {
	final RecommendListView owner;
	
	RetryClickListener(RecommendListView v) {
		this.owner = v;
	}
	
	@Override
	public void onClick(View v) {
		ProgressHud.show(((ActivityRecommend) owner.context));
		owner.loading = true;
		owner.recommendManager.getGroup().refresh();
	}
}
