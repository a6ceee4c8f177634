/*
 * Row view for one post in a club post list: it inflates item_club_post into itself and fills
 * title, text, author, formatted update time and comment count from a PostSummary. bindPost must
 * be called before the row is shown, and the bound summary is kept so a tap handler can read it
 * back through getPost.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.club.comment.PostSummary;
import cn.cydevex.util.CommonUtils;

class ClubPostItemView extends LinearLayout {
    // data members
    final ActivityClubPostList activity;
    private PostSummary post;
    private TextView titleView;
    private TextView summaryView;
    private TextView authorView;
    private TextView timeView;
    private ImageView iconView;
    private TextView replyCountView;

    // constructor
    public ClubPostItemView(ActivityClubPostList activity, Context context) {
        super(context);
        this.activity = activity;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_club_post, this, true);

        titleView = (TextView) findViewById(R.id.title);
        summaryView = (TextView) findViewById(R.id.summary);
        authorView = (TextView) findViewById(R.id.author);
        timeView = (TextView) findViewById(R.id.post_time);
        iconView = (ImageView) findViewById(R.id.icon);
        replyCountView = (TextView) findViewById(R.id.reply_count);
    }

    public PostSummary getPost() {
        return post;
    }

    /**
     * Each call overwrites every text field, so a reused row shows no leftovers from the previous
     * post.
     */
    public void bindPost(PostSummary post) {
        this.post = post;

        titleView.setText(post.getTitle());
        summaryView.setText(post.getText());
        authorView.setText(post.getUserName());
        timeView.setText(CommonUtils.formatTime(post.getUpdateTime()));
        // Concatenating with an empty string turns the count into text, so setText never treats a
        // numeric count as a resource id.
        replyCountView.setText(post.getCommentCount() + "");
    }
}
