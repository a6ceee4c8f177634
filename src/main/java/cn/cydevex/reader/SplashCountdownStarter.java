/*
 * Starts the skip countdown once loading completes. It shows the skip button, reports an event,
 * drops any pending message 27 from the handler so it can't fire mid-countdown, and sets startTime
 * from the config's showTime. It then schedules a CountdownTask immediately and every second, so
 * CountdownTick ends the countdown by sending message 27 again.
 */
package cn.cydevex.reader;

import android.view.View;

import java.util.Timer;

import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.ui.widget.OnLoadCompleteListener;

class SplashCountdownStarter implements OnLoadCompleteListener {
    final SplashConfig splashInfo;
    final ActivitySplashScreen screen;
    SplashCountdownStarter (ActivitySplashScreen screen, SplashConfig splashInfo) {
        this.screen = screen;
        this.splashInfo = splashInfo;
    }

    @Override
    public void onComplete () {
        screen.skipButton.setVisibility(View.VISIBLE);
        StatisticsReporter.reportEvent("kd_O03");
        screen.handler.removeMessages(27);
        screen.startTime = splashInfo.showTime;
        screen.countdownTimer = new Timer();
        screen.countdownTimer.schedule(new CountdownTask(this), 0,
                1000); // 每1000毫秒触发1次
    }
}
