/*
 * Drives TaskQueue with a limit of one running task, using tasks that block on a latch until the
 * test releases them. It checks that queued tasks start in the order they were enqueued, that a
 * finished or cancelled running task frees its slot for the next, and that a cancelled pending
 * task never starts. settle idles the main looper between polls, so anything the queue posts there
 * can run.
 */
package cn.cydevex.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskQueueTest {

    /**
     * runRequest adds to started from a worker thread, so each add and each check of the lists is
     * done while holding started's lock.
     */
    private final List<String> started = new ArrayList<String>();
    private final List<String> finished = new ArrayList<String>();

    /** A task that runs until the test releases it. */
    private class HeldTask extends BaseTask {
        final String name;
        final CountDownLatch release = new CountDownLatch(1);

        HeldTask(String name) {
            // The callback records only the task's name, so finished shows the order in which
            // finishes were reported.
            super("local:" + name, null, new TaskCallback() {
                @Override
                public void onTaskFinished(BaseTask task) {
                    finished.add(((HeldTask) task).name);
                }
            });
            this.name = name;
        }

        @Override
        protected void runRequest() {
            synchronized (started) {
                started.add(name);
            }
            // result is set before waiting, so an interrupted task still leaves a Result that
            // carries the exception.
            result = new Result();
            try {
                // Waits at most 10 s; a timeout still sets status 200, so a missed release ends
                // the task instead of hanging the test.
                release.await(10, TimeUnit.SECONDS);
                result.statusCode = 200;
            } catch (InterruptedException e) {
                result.setException(e);
            }
        }
    }

    /**
     * Polls every 10 ms for up to 10 s until both counts match; on timeout it returns quietly and
     * the asserts that follow report the state.
     */
    private void settle(int startedCount, int finishedCount) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (started) {
                if (started.size() == startedCount && finished.size() == finishedCount) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void runsInOrderWithinTheLimitAndFreesSlots() throws Exception {
        TaskQueue queue = new TaskQueue(1);
        HeldTask a = new HeldTask("a");
        HeldTask b = new HeldTask("b");
        HeldTask c = new HeldTask("c");
        HeldTask d = new HeldTask("d");
        queue.enqueue(a);
        queue.enqueue(b);
        queue.enqueue(c);
        queue.enqueue(d);
        settle(1, 0);
        assertEquals("[a]", started.toString());
        // One running plus three waiting gives 4, so getTaskCount counts both.
        assertEquals(4, queue.getTaskCount());

        a.release.countDown();
        settle(2, 1);
        assertEquals("[a, b]", started.toString());
        assertEquals("[a]", finished.toString());

        // A pending task that is cancelled never runs; a running one gives its slot to the next.
        c.cancelTask();
        b.cancelTask();
        settle(3, 1);
        assertEquals("[a, b, d]", started.toString());
        // Cancelling b and c removes both from the count, leaving only d.
        assertEquals(1, queue.getTaskCount());

        d.release.countDown();
        settle(3, 2);
        // b was cancelled while running and no finish was reported for it, so finished holds only
        // a and d.
        assertEquals("[a, d]", finished.toString());
        assertEquals(0, queue.getTaskCount());
    }
}
