package cn.cydevex.reader.ui.read;

/**
 * progress commit listener
 *
 */
public interface ProgressCommitListener {
    /**
     * Called with progress when a drag ends or a step button moves it by one.
     */
    void onProgressCommit(int progress);
}
