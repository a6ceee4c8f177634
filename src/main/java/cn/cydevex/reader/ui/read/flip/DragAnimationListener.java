/*
 * Animation listener that turns the end of a SlideAnimation into a CompletionListener call on its
 * DragPageController; start and repeat events are ignored.
 */
package cn.cydevex.reader.ui.read.flip;

import android.view.animation.Animation;

/** 用于监听{@link SlideAnimation}的动画开启与结束； */

class DragAnimationListener implements Animation.AnimationListener {

    final DragPageController controller;

    DragAnimationListener(DragPageController pageController) {
        super();
        controller = pageController;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the controller's current listener reports, and it clears itself first, so a stale
        // or repeated end callback is dropped.
        if (controller.animationListener == this) {
            controller.animationListener = null;
            if (controller.listener != null)
                controller.listener.onComplete();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
