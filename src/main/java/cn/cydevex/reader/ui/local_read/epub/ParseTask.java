/*
 * Loads an EpubContent off the main thread: it creates the text parser, parses the catalog, reads
 * the current chapter and records the outcome in ready. It then hands that outcome to the state
 * listener on the main thread.
 */
package cn.cydevex.reader.ui.local_read.epub;

import android.os.AsyncTask;

import cn.cydevex.reader.model.cache.PageStateListener;

import java.lang.ref.WeakReference;

class ParseTask extends AsyncTask {
    final EpubContent content;
    /**
     * Weak, so the task does not keep the listener alive; a listener that has been collected is
     * simply not told.
     */
    private WeakReference listenerRef;
    
    public ParseTask(EpubContent content, PageStateListener listener) {
        super();
        this.content = content;
        this.listenerRef = new WeakReference(listener);
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        Boolean res = false;
        if (content.createParser() && content.open()) {
            res = true;
            content.initChapter();
            content.ready = true;
        } else {
            content.ready = false;
        }
        
        return res;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listenerRef != null && listenerRef.get() != null) {
            ((PageStateListener)listenerRef.get()).onStateChanged((Boolean)result);
        }
    }
}
