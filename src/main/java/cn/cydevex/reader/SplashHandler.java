/*
 * Handles any message by leaving the splash screen. If ActivitySplashScreen.current is set, it
 * starts ActivityMain and finishes the splash. From API 5 on, it also plays no enter animation and
 * fade_scale_hide on exit.
 */
package cn.cydevex.reader;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        if (ActivitySplashScreen.current != null) {
            Intent intent = new Intent();
            intent.setClass(ActivitySplashScreen.current, ActivityMain.class);
            ActivitySplashScreen.current.startActivity(intent);
            ActivitySplashScreen.current.finish();
            if (android.os.Build.VERSION.SDK_INT >= 5) {
                ActivitySplashScreen.current.overridePendingTransition(0, R.anim.fade_scale_hide);
            }
        }
    }
}
