/*
 * Overlay that creates a single ViewBookProgress child on the first setIBook call and forwards the
 * book, listener and progress calls to it.
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.util.AttributeSet;

import cn.cydevex.reader.model.cache.Page;

public class ViewProgressSet extends ReadOverlay {
    /**
     * Null until setIBook runs; setOnProgressChangedListener and setProgress dereference it, so
     * setIBook must come first.
     */
    private ViewProgressBase progressBar;

    public ViewProgressSet(Context context) {
        super(context);
    }

    public ViewProgressSet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set book
     * @param book book
     */
    public void setIBook(Page book) {
        if(null == progressBar) {
            progressBar = new ViewBookProgress(getContext());
            addView(progressBar);
        }
        // Later calls reuse the same child and only swap its book.
        progressBar.setIBook(book);
    }

    /**
     * set progress listener
     * @param listener listener
     */
    public void setOnProgressChangedListener(ProgressCommitListener listener) {
        progressBar.setOnProgressChangedListener(listener);
    }

    /**
     * set progress
     * @param progress progress
     */
    public boolean setProgress(int progress) {
        return progressBar.setProgress(progress);
    }

}
