// Stand-in for the GDT (Tencent ads) banner com.qq.e.ads.banner.BannerView (not served by any
// registry): an empty FrameLayout; loadAD answers "no ad" (listener.onNoAD, posted on the main Looper).
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    /** GDT's "no ad to show" error code. */
    static final int NO_AD = 5004;

    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(NO_AD);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
