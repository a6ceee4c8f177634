/*
 * Animation listener that clears the animation from its HorizontalCycleScroll when the animation
 * ends. Repeat and start events are ignored.
 */
package cn.cydevex.reader.ui.widget;

import android.view.animation.Animation;

class ClearAnimationListener implements Animation.AnimationListener {
    /**
     * The view whose animation is cleared when the animation ends.
     */
    final HorizontalCycleScroll scroll;

    ClearAnimationListener(HorizontalCycleScroll horizontalcyclescroll) {
        super();
        scroll = horizontalcyclescroll;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        scroll.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
