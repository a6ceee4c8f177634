/*
 * Progress-HUD callback tied to the create-recommend activity; it declares nothing beyond that
 * activity reference.
 */
package cn.cydevex.reader.ui.recommend;

import cn.cydevex.ui.widget.ProgressHudCallback;

class CreateRecommendWidgetListener implements ProgressHudCallback {
    final ActivityCreateRecommend activity;


    CreateRecommendWidgetListener(ActivityCreateRecommend activity) {
        this.activity = activity;
    }
}
