/*
 * A Runnable posted by TxtCatalogSource.setStateListener after 100 ms. It reports a changed state
 * (true) to the weakly held PageStateListener, and does nothing if that listener was never set or
 * was collected.
 */
package cn.cydevex.reader.ui.local_read.txt;

import cn.cydevex.reader.model.cache.PageStateListener;

class DelayedCallback implements Runnable {
    final TxtCatalogSource source;

    DelayedCallback(TxtCatalogSource txtBookCache) {
        this.source = txtBookCache;
    }

    @Override
    public void run() {
        if (source.callbackRef != null && source.callbackRef.get() != null) {
            ((PageStateListener)source.callbackRef.get()).onStateChanged(true);
        }
    }
}
