/*
 * Finishes hiding an ActionSheet: when the slide-down animation ends, it sets the whole sheet,
 * overlay included, to GONE, so isShowing turns false only then.
 */
package cn.cydevex.reader.ui;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final ActionSheet sheet;

    HideAnimationListener(ActionSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        sheet.setVisibility(View.GONE);
    }
}
