/*
 * Slides a view horizontally to a target left edge by moving its real layout position each frame
 * rather than transforming its drawing; stopSlide jumps straight to the target.
 */
package cn.cydevex.reader.ui.read.flip;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** 用于将页面水平平移到目标位置的动画效果； */

public class SlideAnimation extends Animation {

    public SlideAnimation() {
    }

    private View target;
    private int startLeft;
    private int endLeft;

    public void startSlide(View target, int left) {
        this.target = target;
        startLeft = target.getLeft();
        endLeft = left;
        // Duration scales with distance over width: 400 ms per full width in landscape, 300 in
        // portrait, so moving 800 px on a 1000 px portrait view takes 240 ms; a zero width throws
        // ArithmeticException.
        if (target.getWidth() > target.getHeight()) {
            setDuration((Math.abs(endLeft - startLeft) * 400 / target.getWidth()));
        } else {
            setDuration((Math.abs(endLeft - startLeft) * 300 / target.getWidth()));
        }
        target.startAnimation(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (target != null) {
            int curLeft = (int) (startLeft + (endLeft - startLeft) * interpolatedTime);
            if (curLeft != target.getLeft()) {
                target.offsetLeftAndRight(curLeft - target.getLeft());
            }
        }
    }

    public void stopSlide() {
        if (target != null) {
            target.clearAnimation();
            target.offsetLeftAndRight(endLeft - target.getLeft());
            target = null;
        }
    }
}
