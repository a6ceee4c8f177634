package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

/**
 * 确认清空点触监听器
 */
class ConfirmClearListener implements android.view.View.OnClickListener {
    final CustomAlertDialog dialog;
    final ActivityBookSearcher searcher;

    /**
     * Deletes the files of the local book whose id is pendingDeleteIndex, then removes it from the
     * shelf, before closing the dialog.
     */
    ConfirmClearListener(ActivityBookSearcher searcher, CustomAlertDialog dialog) {
        this.searcher = searcher;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        searcher.localBookStore.deleteBookFiles(searcher.pendingDeleteIndex);
        searcher.localBookStore.removeBook(searcher.pendingDeleteIndex);
        dialog.dismiss();
    }
}
