/*
 * Takes taps on a row's action area and does nothing; MessageItemView installs it before any
 * message is bound.
 */
package cn.cydevex.reader.ui.account;

import android.view.View;

class MessageItemNoopListener implements View.OnClickListener {
    final MessageItemView itemView;

    MessageItemNoopListener(MessageItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {

    }
}
