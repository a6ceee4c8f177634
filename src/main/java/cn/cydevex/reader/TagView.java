/*
 * Tag chip that shows a message and an optional delete icon. The constructor shows and wires the
 * icon only when isDelete is true. A click on the icon is forwarded to the TagDeleteListener along
 * with the TagView itself. getTagMessage returns the message given at construction, even if
 * tagText is later changed through the public field.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TagView extends LinearLayout implements View.OnClickListener {
    private String tagMessage;
    public TextView tagText;
    private ImageView deleteIcon;

    TagDeleteListener listener;

    public TagView(Context context, String msg, boolean isDelete) {
        super(context);
        tagMessage = msg;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tag_view, this, true);
        tagText = (TextView) findViewById(R.id.tag_text);
        deleteIcon = (ImageView) findViewById(R.id.tag_delete_icon);

        tagText.setText(msg);
        //判断显不显示删除按钮
        if (isDelete) {
            deleteIcon.setVisibility(VISIBLE);
            // Only the icon gets this listener, so clicks elsewhere on the chip are not reported.
            deleteIcon.setOnClickListener(this);
        } else {
            deleteIcon.setVisibility(GONE);
        }
    }

    public String getTagMessage() {
        return tagMessage;
    }

    public void setOnDeleteClickListener(TagDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == deleteIcon) {
            // With no listener set, the click is ignored.
            if (listener != null) {
                listener.onTagDeleteClick(this);
            }
        }
    }
}
