/*
 * Renders one row for a post the user published. It inflates its own layout into this LinearLayout
 * and caches the five text views once. setPost then copies a PostSummary's title, formatted
 * creation time, text, club name and comment count into those views. The summary is kept so
 * callers can read it back with getPost.
 */
package cn.cydevex.reader.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.club.comment.PostSummary;
import cn.cydevex.util.CommonUtils;

class MyPublishClubPostItemView extends LinearLayout {
    final ActivityMyPublishClubPost activity;
    private TextView titleText;
    private TextView timeText;
    private TextView authorText;
    private TextView forumText;
    private TextView countText;
    private PostSummary post;

    public MyPublishClubPostItemView(ActivityMyPublishClubPost activity, Context context) {
        super(context);
        this.activity = activity;
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the inflated layout becomes this view's children and the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.item_my_publish_club_post, this, true);
        this.titleText = (TextView)this.findViewById(R.id.titleText);
        this.timeText = (TextView)this.findViewById(R.id.timeText);
        this.authorText = (TextView)this.findViewById(R.id.authorText);
        this.forumText = (TextView)this.findViewById(R.id.forumText);
        this.countText = (TextView)this.findViewById(R.id.countText);
    }

    public void setPost(PostSummary summary) {
        this.post = summary;
        this.titleText.setText(summary.getTitle());
        this.timeText.setText(CommonUtils.formatTime(summary.getCreateTime()));
        this.authorText.setText(summary.getText());
        // The club name gets the "吧" (forum) suffix appended.
        this.forumText.setText(summary.getClubName() + "吧");
        // The count is turned into a String so setText treats it as text rather than as a string
        // resource id.
        this.countText.setText(summary.getCommentCount() + "");
    }

    public PostSummary getPost() {
        return post;
    }
}
