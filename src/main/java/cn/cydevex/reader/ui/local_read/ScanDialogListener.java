/*
 * Confirming the scan dialog cancels the activity's scan task and closes the dialog, as the back
 * key does while scanning.
 */
package cn.cydevex.reader.ui.local_read;

class ScanDialogListener implements OnConfirmListener {
    final ActivityScanningFileList activity;

    ScanDialogListener(ActivityScanningFileList activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.scanTask.cancel(true);
        activity.scanDialog.dismiss();
    }
}
