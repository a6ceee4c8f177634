/*
 * Completes the tag request from TagRecommendView. It hides the HUD, then either parses the tags
 * and shows them as buttons on success, or shows the error view on failure; clicking the error
 * view retries.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.ui.widget.ProgressHud;

class TagLoadCallback implements TaskCallback {
    final TagRecommendView tagView;


    TagLoadCallback(TagRecommendView tagView) {
        this.tagView = tagView;
    }


    @Override
    public void onTaskFinished(BaseTask task) {
        // The view's context is cast to ActivityRecommend, so the tag view must live inside that
        // activity.
        ProgressHud.hide((ActivityRecommend) tagView.context);
        if (task.result.success) {
            tagView.parseTags(task.result.json);
            tagView.tagButtons.setTags(tagView.tagNames, false, null);
            tagView.errorView.setVisibility(View.GONE);
            tagView.tagButtons.setVisibility(View.VISIBLE);
        } else {
            tagView.tagButtons.setVisibility(View.GONE);
            tagView.errorView.setVisibility(View.VISIBLE);
        }
    }
}
