/*
 * One row of the book club list. The constructor inflates the row layout, keeps its child views
 * and decodes two status icons for this row. The adapter calls bind() on each use or reuse; it
 * replaces the row's BookSummary and fills in the title, post count, follow state and cover. A tap
 * on follow either asks the owning list activity to show its login dialog or starts a follow
 * request through AttentionHelper with this row as listener. onResult drops replies whose source
 * id no longer matches the bound book, so a reused row is not changed by an old request.
 */
package cn.cydevex.reader.ui.book_club;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.club.AttentionHelper;
import cn.cydevex.reader.model.club.AttentionListener;
import cn.cydevex.reader.model.club.BookSummary;
import cn.cydevex.reader.ui.widget.KDImageView;

// 书吧列表条目的控件实现
public class BookClubItemView extends LinearLayout
        implements View.OnClickListener, AttentionListener {
    /**
     * The list activity, used to show its login dialog and as the Context for toasts.
     */
    final ActivityBookClubList owner;
    public BookSummary data;
    private TextView titleView;
    private TextView postView;
    private TextView followCountView;
    private KDImageView avatarView;
    private TextView followButton;
    private Bitmap followedBitmap;
    private Bitmap unfollowedBitmap;
    private ImageView statusIcon;

    public BookClubItemView(ActivityBookClubList owner, Context context) {
        super(context);
        this.owner = owner;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_book_club_item, this, true);
        titleView = (TextView) findViewById(R.id.bookNameTV);
        postView = (TextView) findViewById(R.id.latestPostTV);
        followCountView = (TextView) findViewById(R.id.followCountTV);
        avatarView = (KDImageView) findViewById(R.id.wingAvatar);
        followButton = (TextView) findViewById(R.id.followTV);
        statusIcon = (ImageView) findViewById(R.id.statusIcon);
        findViewById(R.id.followBn).setOnClickListener(this);
        // Each row decodes both bitmaps in its constructor, so every new row does this work again.
        followedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_yizhaochang);
        unfollowedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_zhaochang);
    }

    public void bind(BookSummary data) {
        unbind();
        this.data = data;
        // isNew wins over isUpdated; when neither is set the icon is hidden and its bitmap
        // cleared.
        if (this.data.isNew()) {
            statusIcon.setVisibility(VISIBLE);
            statusIcon.setImageBitmap(followedBitmap);
        } else if (this.data.isUpdated()) {
            statusIcon.setVisibility(VISIBLE);
            statusIcon.setImageBitmap(unfollowedBitmap);
        } else {
            statusIcon.setVisibility(GONE);
            statusIcon.setImageBitmap(null);
        }
        updateFollowButton();
        this.titleView.setText(this.data.getBookName());
        String text = "帖子：" + this.data.getPageCount();
        this.postView.setText(text);
        // The cover is requested with both the book id and the book name.
        avatarView.loadCover(this.data.getBookId(), this.data.getBookName());
    }

    /**
     * Dropping the reference makes onResult ignore replies that arrive after the row moved on.
     */
    public void unbind() {
        if (this.data != null) {
            this.data = null;
        }
    }


    /**
     * Needs data to be bound: callers are bind and onResult, which checks data for null first.
     */
    private void updateFollowButton() {
        if (this.data.isAttention()) {
            followButton.setBackgroundResource(R.drawable.btn_pink);
            followButton.setText("已关注");
        } else {
            followButton.setBackgroundResource(R.drawable.btn_white);
            followButton.setText("+ 关注");
        }
        String text = "关注：" + this.data.getAttentionCount();
        followCountView.setText(text);

    }

    private void followAuthor() {
        // Only a book that is not yet followed sends a request; a tap on a followed book does
        // nothing.
        if (!this.data.isAttention()) {
            AttentionHelper.startAttention(data.getBookId(), true, this);
        }
    }

    private void onFollowClicked(){
        if (AccountManager.getInstance().isLoggedIn()) {
            followAuthor();
        } else {
            owner.showLoginDialog();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.followBn:
                onFollowClicked();
                break;
        }
    }

    @Override
    public void onResult(int sourceID, boolean isAttention, boolean ok, String reason) {
        // Replies are matched by book id, because many rows can be listening at the same time.
        if (this.data != null && this.data.getBookId() == sourceID) {
            if (ok) {
                // Redraws the button and the follow count from the bound BookSummary.
                updateFollowButton();
            } else {
                Toast.makeText(owner, reason, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
