/*
 * Progress-HUD callback that holds the recommend info activity and has no members beyond that
 * reference.
 */
package cn.cydevex.reader.ui.recommend;

import cn.cydevex.ui.widget.ProgressHudCallback;

class InfoWidgetListener implements ProgressHudCallback {
    final ActivityRecommendInfo activity;


    InfoWidgetListener(ActivityRecommendInfo activity) {
        this.activity = activity;
    }
}
