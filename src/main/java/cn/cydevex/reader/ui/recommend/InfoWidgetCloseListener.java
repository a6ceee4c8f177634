/*
 * Progress-HUD callback tied to the recommend info activity; it holds that activity and declares
 * no other members.
 */
package cn.cydevex.reader.ui.recommend;

import cn.cydevex.ui.widget.ProgressHudCallback;

class InfoWidgetCloseListener implements ProgressHudCallback {
    final ActivityRecommendInfo activity;


    InfoWidgetCloseListener(ActivityRecommendInfo activity) {
        this.activity = activity;
    }
}
