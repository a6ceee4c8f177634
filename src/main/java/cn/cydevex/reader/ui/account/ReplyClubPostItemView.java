/*
 * Renders one row for a reply the user posted. It inflates its layout into itself and caches the
 * text views. setReply fills them from a PostBrief: the reply text, the formatted time, the
 * original post's title, the club name and the comment count. The reply is kept for getReply.
 */
package cn.cydevex.reader.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.club.comment.PostBrief;
import cn.cydevex.util.CommonUtils;

class ReplyClubPostItemView extends LinearLayout {
    final ActivityMyReplyClubPost activity;
    private TextView titleText;
    private TextView timeText;
    private TextView originalPostText;
    private TextView forumText;
    private TextView countText;
    private PostBrief reply;

    public ReplyClubPostItemView(ActivityMyReplyClubPost activity, Context context) {
        super(context);
        this.activity = activity;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_reply_club_post, this, true);
        this.titleText = (TextView)this.findViewById(R.id.titleText);
        this.timeText = (TextView)this.findViewById(R.id.timeText);
        // The original-post line reuses the view whose layout id is authorText.
        this.originalPostText = (TextView)this.findViewById(R.id.authorText);
        this.forumText = (TextView)this.findViewById(R.id.forumText);
        this.countText = (TextView)this.findViewById(R.id.countText);
    }

    public void setReply(PostBrief reply) {
        this.reply = reply;
        // The row's title shows the reply text after a "Reply:" prefix; the original post's title
        // gets an "Original post:" prefix below.
        this.titleText.setText("回复：" + reply.getText());
        this.timeText.setText(CommonUtils.formatTime(reply.getCreateTime()));
        this.originalPostText.setText("原帖：" + reply.getTitle());
        this.forumText.setText(reply.getClubName() + "吧");
        // The count is turned into a String so setText treats it as text rather than as a string
        // resource id.
        this.countText.setText(reply.getCommentCount() + "");
    }

    public PostBrief getReply() {
        return reply;
    }
}
