/*
 * Last step queued by AddBooksRunnable: toasts how many books were added, hides its progress HUD
 * and closes the guess-book screen.
 */
package cn.cydevex.reader;

import android.widget.Toast;

import cn.cydevex.reader.ui.widget.ToastUtil;

class FinishRunnable implements Runnable {
    final AddBooksRunnable parent;

    FinishRunnable(AddBooksRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ToastUtil.show(parent.activity, "已成功将" + parent.count + "本书加入书架", Toast.LENGTH_SHORT);
        parent.listener.hide();
        parent.activity.finish();
    }
}
