/*
 * Callback run when the scan dialog's confirm view is tapped.
 */
package cn.cydevex.reader.ui.local_read;

public interface OnConfirmListener {
    public void onConfirm();
}
