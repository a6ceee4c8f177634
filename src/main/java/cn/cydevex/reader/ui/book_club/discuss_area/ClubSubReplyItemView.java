/*
 * Row view for one reply beneath a club comment: it shows the author, reply text and formatted
 * time, and toggles two tappable areas by the reply's state. setViewCommentSubReply binds a
 * ReplyItem, and taps on those areas are reported to a ViewCommentSubReplyListener together with
 * that reply.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.club.comment.ReplyItem;
import cn.cydevex.util.CommonUtils;

// 读书会帖子评论区自评论项UI控件
public class ClubSubReplyItemView extends LinearLayout implements View.OnClickListener {
    // data members
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private LinearLayout subReplyLayout;
    private LinearLayout replyLayout;
    private ReplyItem subReply;
    private ViewCommentSubReplyListener listener;

    // constructor
    public ClubSubReplyItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_club_post_comment_sub_reply, this, true);

        nameView = (TextView) findViewById(R.id.name);
        contentView = (TextView) findViewById(R.id.text);
        timeView = (TextView) findViewById(R.id.reply_time);
        subReplyLayout = (LinearLayout) findViewById(R.id.sub_reply);
        replyLayout = (LinearLayout) findViewById(R.id.sub_reply_container);

        subReplyLayout.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
    }

    public void setViewCommentSubReply(ReplyItem subReply) {
        this.subReply = subReply;

        // With a target user the text reads A回复B：text, so A replying to B with hi gives A回复B：hi;
        // without one it reads A：text. If both names are null, the name and content views keep
        // their previous text.
        if (subReply.getTargetUserName() != null) {
            nameView.setText(subReply.getUserName());
            contentView.setText(subReply.getUserName() + "回复"
                    + subReply.getTargetUserName() + "：" + subReply.getText());
        } else if (subReply.getUserName() != null) {
            nameView.setText(subReply.getUserName() + "：");
            contentView.setText(subReply.getUserName() + "：" + subReply.getText());
        }

        timeView.setText(CommonUtils.formatTime(subReply.getCreateTime()));
        // The sub_reply area is shown only for published replies, and sub_reply_container only
        // when canDelete() is true.
        if (!subReply.isPublished()) {
            subReplyLayout.setVisibility(GONE);
        } else {
            subReplyLayout.setVisibility(VISIBLE);
        }

        if (!subReply.canDelete()) {
            replyLayout.setVisibility(GONE);
        } else {
            replyLayout.setVisibility(VISIBLE);
        }
    }

    // implements for View.OnClickListener UI响应
    @Override
    public void onClick(View v) {
        // Without a listener taps are dropped; sub_reply reports onSubReplyClick and
        // sub_reply_container reports onReplyClick.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.sub_reply:
                    listener.onSubReplyClick(subReply);
                    break;
                case R.id.sub_reply_container:
                    listener.onReplyClick(subReply);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the sub_reply area, the same view whose visibility follows isPublished().
     */
    public View getReplyView() {
        return this.subReplyLayout;
    }

    // other interface for outer use
    public void setViewCommentSubReplyListener(ViewCommentSubReplyListener listener) {
        this.listener = listener;
    }
}
