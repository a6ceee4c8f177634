/*
 * Renders one system-message row. It inflates its layout into itself and shows a ReplyContent's
 * text in the view with id authorText. The message is stored in a field on each setMessage call.
 */
package cn.cydevex.reader.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.club.comment.ReplyContent;

class SystemMessageItemView extends LinearLayout {
    final ActivitySystemMessageCenter activity;
    private TextView titleText;
    private ReplyContent message;

    public SystemMessageItemView(ActivitySystemMessageCenter activity, Context context) {
        super(context);
        this.activity = activity;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_system_message, this, true);
        this.titleText = (TextView)this.findViewById(R.id.authorText);
    }

    public void setMessage(ReplyContent msg) {
        this.message = msg;
        this.titleText.setText(msg.getText());
    }
}
