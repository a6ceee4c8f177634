/*
 * Retry handler for the hot-rank error view. It shows the progress HUD, marks the owner as loading
 * and asks the hot rank to refresh; the result comes back through the owner's onLoaded.
 */
package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.util.Logger;
import cn.cydevex.ui.widget.ProgressHud;

class BookRankErrorRetryListener implements View.OnClickListener {
    final BookRankListView owner;
    BookRankErrorRetryListener (BookRankListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // 显示等待框
        ProgressHud.show((ActivityBookRank) owner.context);
        owner.loading = true;
        owner.model.getHotRank().refresh();
        Logger.debug("error query");
    }
}
