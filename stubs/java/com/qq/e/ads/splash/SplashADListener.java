// Stand-in for the GDT (Tencent ads) splash listener com.qq.e.ads.splash.SplashADListener (not served
// by any registry).
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(int errorCode);

    void onADPresent();
}
