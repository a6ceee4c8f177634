/*
 * Click handler that restarts a book list's loading by calling its loadData.
 */
package cn.cydevex.reader;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final BaseBookListView owner;

    RetryClickListener( BaseBookListView owner ){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.loadData();
    }
}
