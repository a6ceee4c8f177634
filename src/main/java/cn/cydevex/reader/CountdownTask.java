/*
 * Timer task that runs on the timer's own thread and posts a CountdownTick to the splash screen's
 * handler, so each tick's UI work runs on that handler's thread.
 */
package cn.cydevex.reader;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final SplashCountdownStarter owner;
    CountdownTask (SplashCountdownStarter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.screen.handler.post(new CountdownTick(this));
    }
}
