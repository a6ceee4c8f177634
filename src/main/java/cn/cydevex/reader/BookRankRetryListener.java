/*
 * Retry handler for the recommend list's error view. It shows the HUD, marks the owner as loading
 * and refreshes the recommend listing; the result reaches the owner's onLoaded.
 */
package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.ui.widget.ProgressHud;

class BookRankRetryListener implements View.OnClickListener {
    final BookRankView owner;

    BookRankRetryListener(BookRankView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // 显示等待框
        ProgressHud.show((ActivityBookRank) owner.context);
        owner.loading = true;
        owner.model.getRecommend().refresh();
    }
}
