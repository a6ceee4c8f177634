/*
 * Banner ad callback that ignores load failures and, when an ad arrives while the mask view has no
 * size yet, schedules the activity's hideMenuRunnable 100 ms later.
 */
package cn.cydevex.reader.ui.read;

import com.qq.e.ads.banner.AbstractBannerADListener;

class ReadBannerAdListener extends AbstractBannerADListener {
    final ActivityRead activity;

    ReadBannerAdListener(ActivityRead activity) {
        this.activity = activity;
    }

    @Override
    public void onNoAD(int error) {
    }

    @Override
    public void onADReceiv() {
        if(activity.adMaskView.getHeight() == 0 || activity.adMaskView.getWidth() == 0){
            activity.uiHandler.postDelayed(activity.hideMenuRunnable,100);
        }
    }
}
