package cn.cydevex.reader.ui.widget;

/**
 * Callback with no arguments, which ImageLoadListener calls after its superclass's handling has
 * run.
 */
public interface OnLoadCompleteListener {

    public abstract void onComplete();
}
