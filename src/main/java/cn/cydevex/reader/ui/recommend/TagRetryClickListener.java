/*
 * Retry handler for the tag panel's error view: it reissues the tag request and points tagNames at
 * the list that the request will fill.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;

class TagRetryClickListener implements View.OnClickListener {
    final TagRecommendView tagView;


    TagRetryClickListener(TagRecommendView tagView) {
        this.tagView = tagView;
    }


    @Override
    public void onClick(View view) {
        tagView.tagNames = tagView.getCommonTagMessage();
    }
}
