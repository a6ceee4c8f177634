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
     * Clears the entry at pendingDeleteIndex and saves the change before closing the dialog.
     */
    ConfirmClearListener(ActivityBookSearcher searcher, CustomAlertDialog dialog) {
        this.searcher = searcher;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        searcher.localBookStore.clear(searcher.pendingDeleteIndex);
        searcher.localBookStore.save(searcher.pendingDeleteIndex);
        dialog.dismiss();
    }
}
