/*
 * One countdown step. While startTime is at least 1000 ms, it shows the remaining whole seconds on
 * the skip button and subtracts a second. For example, 3000 shows 3, then 2, then 1; at 0 the
 * timer is cancelled and message 27 is sent to the handler.
 */
package cn.cydevex.reader;

class CountdownTick implements Runnable {
    final CountdownTask task;
    CountdownTick (CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run () {
        // Integer division, so 1500 would show 1.
        String time = String.valueOf(task.owner.screen.startTime/1000);
        if (task.owner.screen.startTime >= 1000) {
            task.owner.screen.skipButton.setText("跳过 " + time);
            task.owner.screen.startTime -= 1000;
        } else {
            task.owner.screen.countdownTimer.cancel();
            task.owner.screen.handler.sendEmptyMessage(27);
        }
    }
}
