/*
 * Sizes the ad mask view to the banner's height, retrying every 300 ms on the activity's uiHandler
 * until the banner has been laid out with a nonzero height.
 */
package cn.cydevex.reader.ui.read;

import android.view.ViewGroup;

/**
 * 布局同步
 *
 */
class LayoutSyncRunnable implements Runnable {
    final ActivityRead activity;

    LayoutSyncRunnable(ActivityRead activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.bannerView.getHeight() > 0) {
            // Layout params change only when the heights differ, so repeated runs do not trigger
            // needless relayouts.
            if (activity.adMaskView.getHeight() != activity.bannerView.getHeight()) {
                ViewGroup.LayoutParams params = activity.adMaskView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.FILL_PARENT;
                params.height = activity.bannerView.getHeight();
                activity.adMaskView.setLayoutParams(params);
                activity.adMaskView.requestLayout();
            }
        } else {
            // Retrying stops once uiHandler is null.
            if (null != activity.uiHandler) {
                activity.uiHandler.postDelayed(this, 300);
            }
        }
    }
}
