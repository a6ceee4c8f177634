/*
 * Moves the rank screen's title highlight along with the pager, centering it over one of four
 * equal tab slots chosen by the page index and scroll offset.
 */
package cn.cydevex.reader;

import android.support.v4.view.ViewPager;
import android.view.View;

class BookRankPageTransformer implements ViewPager.PageTransformer {
    final ActivityBookRank rank;

    BookRankPageTransformer(ActivityBookRank rank) {
        this.rank = rank;
    }

    @Override
    public void transformPage(View page, float offset) {
        int pageIndex;
        if (page == this.rank.recommendPage)
            pageIndex = 0;
        else if (page == rank.newBookPage)
            pageIndex = 1;
        else if (page == this.rank.hotPage)
            pageIndex = 2;
        else if (page == this.rank.finishedPage)
            pageIndex = 3;
        else {
            // An unrecognised page is treated as the first slot.
            pageIndex = 0;
        }
        // Slot i centers at i*w/4 + w/8, shifted by w*offset/4; e.g. width 800, page 1 at offset
        // 0.5 gives 200+100-100 = 200.
        this.rank.titleBg.setCenterX(pageIndex * this.rank.screenWidth/4 + this.rank.screenWidth/4/2 - this.rank.screenWidth*offset/4);
    }
}
