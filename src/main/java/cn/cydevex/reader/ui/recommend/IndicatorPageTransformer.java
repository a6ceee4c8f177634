/*
 * Moves the pager's indicator as the three recommend pages scroll.
 */
package cn.cydevex.reader.ui.recommend;

import android.support.v4.view.ViewPager;
import android.view.View;

class IndicatorPageTransformer implements ViewPager.PageTransformer {
    final ActivityRecommend activity;


    IndicatorPageTransformer(ActivityRecommend activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View page, float position) {
        int index = 0;
        if (page == activity.firstPage) {
            index = 0;
        } else if (page == activity.secondPage) {
            index = 1;
        } else if (page == activity.thirdPage) {
            index = 2;
        }
        // The centre sits in the middle of the page's third of the screen, less a third of the
        // width for each unit of position. With screenWidth 1080, page 1 at position 0.5 gives 360
        // + 180 − 180 = 360.
        activity.indicator.setCenterX((index * activity.screenWidth / 3)
                + (activity.screenWidth / 3 / 2) - (activity.screenWidth * position / 3.0f));
    }
}
