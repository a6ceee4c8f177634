/*
 * Reports an event, then either leaves for ActivityMain if the screen's ad has already started, or
 * shows the splash ad. The jump goes through ActivitySplashScreen.current rather than the screen
 * field, so current has to be non-null at that point.
 */
package cn.cydevex.reader;

import android.content.Intent;

import cn.cydevex.reader.platform.StatisticsReporter;

class SplashJumpRunnable implements Runnable {
    final ActivitySplashScreen screen;
    SplashJumpRunnable (ActivitySplashScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run () {
        StatisticsReporter.reportEvent("kd_O02");
        if (screen.adStarted) {
            Intent intent = new Intent();
            intent.setClass(ActivitySplashScreen.current, ActivityMain.class);
            ActivitySplashScreen.current.startActivity(intent);
            ActivitySplashScreen.current.finish();
            if (android.os.Build.VERSION.SDK_INT >= 5) {
                ActivitySplashScreen.current.overridePendingTransition(0, R.anim.fade_scale_hide);
            }
        } else {
            screen.showSplashAd();
        }
    }
}
