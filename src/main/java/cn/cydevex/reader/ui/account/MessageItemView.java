/*
 * Renders one push message row with a title, a formatted time, the content and an action area.
 * bindMessage fills the texts from a PushMessage. It shows the action area, with
 * MessageItemActionListener, only for go_activity and go_url actions. Before any binding, the area
 * holds a listener that ignores taps. The owning ActivityMessageCenter is kept so that the action
 * listener can reach its message manager.
 */
package cn.cydevex.reader.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.PushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

class MessageItemView extends LinearLayout {
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private LinearLayout actionLayout;
    /**
     * The last bound message, read by MessageItemActionListener; null until bindMessage receives a
     * non-null message.
     */
    PushMessage message;


    public MessageItemView(ActivityMessageCenter center,Context context){
        super(context);
        // Set before initLayout; field initializers such as actionListener have already run by
        // this point.
        this.center=center;
        initLayout(context);
    }

    private void initLayout(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_message_item_view,this,true);
        actionLayout=(LinearLayout)findViewById(R.id.link_placeholder);
        titleView=(TextView)findViewById(R.id.title_label);
        timeView=(TextView)findViewById(R.id.time_label);
        contentView=(TextView)findViewById(R.id.content_label);
        actionLayout.setOnClickListener(new MessageItemNoopListener(this));

    }



    public void bindMessage(PushMessage message){
        // Null is ignored, and the view keeps its previous content.
        if(message!=null) {
            this.message = message;
            // The link type set below is 2 when the action is go_activity or go_url and 1
            // otherwise; e.g. go_url shows the action area and any other action hides it.
            String title = message.message.title;
            // 消息类型
            int messageLinkType = this.message.message.action.equals("go_activity") || this.message.message.action.equals("go_url") ? 2 : 1;
            // message.time is read as epoch milliseconds and formatted in the default time zone:
            // month and day unpadded, hours and minutes two digits on a 24-hour clock.
            Date time = new Date(message.time);
            SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");
            String timeStr = sdf.format(time);
            String content = message.message.content;

            titleView.setText(title);
            timeView.setText(timeStr);
            contentView.setText(content);

            switch (messageLinkType) {
                case 1:
                    // GONE also frees the area's space; the listener it had stays attached but
                    // cannot be tapped while hidden.
                    actionLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    actionLayout.setVisibility(View.VISIBLE);
                    actionLayout.setOnClickListener(this.actionListener);
                    break;
            }
        }
    }


    /**
     * One action listener per view, created during field initialization with this view.
     */
    View.OnClickListener actionListener = new MessageItemActionListener(this);
    final ActivityMessageCenter center;

    public void release(){

    }
}
