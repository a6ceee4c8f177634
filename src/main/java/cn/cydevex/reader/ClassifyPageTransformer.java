/*
 * Slides the title indicator under ActivityClassifyBooks' three pages as the pager scrolls. It
 * centers titleBg in the third of the screen given by the page's index minus its scroll position;
 * unknown pages use index 0.
 */
package cn.cydevex.reader;

import android.support.v4.view.ViewPager;
import android.view.View;

class ClassifyPageTransformer implements ViewPager.PageTransformer {
    final ActivityClassifyBooks activity;

    ClassifyPageTransformer(ActivityClassifyBooks activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View page, float position) {
        int index = 0;
        if (page == activity.pageHot) {
            index = 0;
        } else if (page == activity.pageNew) {
            index = 1;
        } else if (page == activity.pageRank) {
            index = 2;
        }

        // With a width of 1080, the hot page at position 0 gives 180 and the new page at position
        // 0 gives 180 + 360 = 540.
        activity.titleBg.setCenterX(activity.screenWidth / 3 / 2 //起始位置
                + activity.screenWidth * index / 3 - activity.screenWidth * position / 3);
    }
}
