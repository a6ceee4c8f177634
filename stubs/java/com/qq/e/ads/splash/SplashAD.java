// Stand-in for the GDT (Tencent ads) splash ad com.qq.e.ads.splash.SplashAD (not served by any
// registry): like the SDK it starts fetching on construction, and answers "no ad" (listener.onNoAD,
// posted on the main Looper), so the app's own splash flow goes on.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAD {
    /** GDT's "no ad to show" error code. */
    static final int NO_AD = 5004;

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId,
            final SplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(NO_AD);
                }
            }
        });
    }
}
