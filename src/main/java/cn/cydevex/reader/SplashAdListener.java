/*
 * Splash ad callbacks. When the ad is dismissed or none is available, message 27 is sent to the
 * splash screen's handler; a presented ad triggers nothing here.
 */
package cn.cydevex.reader;

import com.qq.e.ads.splash.SplashADListener;

class SplashAdListener implements SplashADListener {
    final ActivitySplashScreen screen;
    SplashAdListener (ActivitySplashScreen screen) {
        this.screen = screen;
    }
    @Override
    public void onADDismissed() {
        screen.handler.sendEmptyMessage(27);
    }

    @Override
    public void onNoAD(int i) {
        screen.handler.sendEmptyMessage(27);
    }

    @Override
    public void onADPresent() {
    }
}
