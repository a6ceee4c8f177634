package cn.cydevex.net;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * Not synchronized; use it from the main thread, where onTaskFinished also runs.
 */
public class TaskQueue {
    private final int maxConcurrent;
    private final HashSet running;

    private final LinkedList pending = new LinkedList();

    public TaskQueue( int maxConcurrent)
    {
        this.maxConcurrent = maxConcurrent;
        running = new HashSet( this.maxConcurrent);
    }

    //< 得到runnint和pending所有的任务的个数
    public int getTaskCount() {
        return running.size() + pending.size();
    }

    public void enqueue( BaseTask task) {
        task.setQueue( this);

        // Starts the task right away while under the limit; otherwise it waits in FIFO order.
        if( running.size() < maxConcurrent) {
            running.add( task);
            task.start();
        } else {
            pending.add( task);
        }
    }

    public boolean cancel( BaseTask task) {
        // Only pending tasks are removed here; running ones leave through onTaskFinished.
        return pending.remove( task);
    }

    public void onTaskFinished( BaseTask task) {
        // Fills the freed slot with the oldest pending task. A task cancelled while pending
        // holds no slot, so it frees none.
        if( running.remove( task) && pending.size() != 0) {
            task = (BaseTask)pending.removeFirst();
            running.add( task);
            task.start();
        }
    }
}
