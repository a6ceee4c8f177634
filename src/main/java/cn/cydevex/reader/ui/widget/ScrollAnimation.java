package cn.cydevex.reader.ui.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that moves a HorizontalCycleScroll's scrollOffset by a set distance, adding only the
 * change since the previous frame and then calling refreshScroll.
 */
class ScrollAnimation extends Animation {
    private int duration;
    private int lastOffset;
    private int distance;
    final HorizontalCycleScroll scroll;
    private final int speed;

    ScrollAnimation(HorizontalCycleScroll horizontalcyclescroll) {
        super();
        scroll = horizontalcyclescroll;
        speed = 1000;
    }

    @Override
    protected void applyTransformation(float f, Transformation transformation) {
        // For example, with a distance of 300 and f at 0.5, i is 150; if the previous frame
        // reached 100, scrollOffset grows by 50.
        int i = (int) ((float) distance * f);
        HorizontalCycleScroll horizontalcyclescroll = scroll;
        horizontalcyclescroll.scrollOffset = (horizontalcyclescroll.scrollOffset + i) - lastOffset;
        lastOffset = i;
        scroll.refreshScroll();
    }

    final void startScroll(int i) {
        distance = i;
        lastOffset = 0;
        // The duration is 1000 ms per full measured width; for example, a 400 px move on an 800 px
        // view lasts 500 ms.
        duration = (int) Math.abs(((float) (speed * i)) * 1.0F / (float) scroll.getMeasuredWidth());
        setDuration(duration);
        scroll.startAnimation(this);
    }
}
