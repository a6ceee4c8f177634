/*
 * Renders one top-level comment of a club post: avatar, nickname, formatted time, text and a
 * nested list of its replies. setComment or setCommentShowAll rebinds the row, and because rows
 * are reused by adapters each bind first detaches from the previous avatar request. Taps on the
 * row's own areas go to the ViewCommentListener as comment-level events, while reply events arrive
 * through the ViewCommentSubReplyActionListener methods and are forwarded with this row's comment
 * attached. Until setViewCommentListener is called, every tap is dropped.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.AvatarHolder;
import cn.cydevex.reader.model.account.AvatarListener;
import cn.cydevex.reader.model.club.comment.CommentItem;
import cn.cydevex.reader.model.club.comment.ReplyItem;
import cn.cydevex.reader.ui.account.zhanghao.ActivityPersonalHomePage;
import cn.cydevex.util.CommonUtils;

public class ClubCommentItemView extends LinearLayout
        implements View.OnClickListener, AvatarListener, ViewCommentSubReplyActionListener {
    // data members
    private Context context;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private TextView contentView;
    private ViewCommentListener listener;
    private LinearLayout replyLayout;
    private LinearLayout subReplyLayout;
    private ViewCommentSubReplies subReplies;
    private TextView moreRepliesView;
    private ImageView repliesIconView;
    private View divider;
    private CommentItem comment;
    /**
     * Avatar request currently observed; kept so the listener can be removed when the row is
     * rebound, and null when nothing is being observed.
     */
    private AvatarHolder avatarRequest;

    public ClubCommentItemView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Detaches this view from its pending avatar request so a late download result cannot update a
     * row that now shows another comment; a second call does nothing because the field is cleared.
     */
    public void releaseAvatar() {
        if (avatarRequest != null) {
            avatarRequest.removeListener(this);
            avatarRequest = null;
        }
    }

    private void initViews(Context context) {
        this.context = context;

        // Inflating with attachToRoot true makes this LinearLayout the parent of the layout's
        // views, so the findViewById calls below search inside them.
        int res = R.layout.item_club_post_comment_alt;
        LayoutInflater.from(context).inflate(res, this, true);

        repliesIconView = (ImageView) findViewById(R.id.replies_icon);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nick);
        timeView = (TextView) findViewById(R.id.time);
        contentView = (TextView) findViewById(R.id.summary);
        replyLayout = (LinearLayout) findViewById(R.id.reply);
        subReplyLayout = (LinearLayout) findViewById(R.id.sub_reply_container);
        subReplies = (ViewCommentSubReplies) findViewById(R.id.sub_replies);
        divider = findViewById(R.id.divider);

        // The three click targets share this view's onClick, which tells them apart by view id;
        // the reply list reports through the interface methods instead.
        replyLayout.setOnClickListener(this);
        subReplyLayout.setOnClickListener(this);
        subReplies.setViewCommentSubRepliesListener(this);
        findViewById(R.id.avatar_container).setOnClickListener(this);
    }

    public void hideDivider() {
        divider.setVisibility(View.GONE);
    }

    public void setComment(CommentItem comment) {
        // Must run before the comment and avatarRequest fields are overwritten; otherwise the old
        // request would keep this view registered as a listener.
        releaseAvatar();
        this.comment = comment;
        // The sub_reply_container area is shown only when canDelete() is true for the comment.
        if (!comment.canDelete()) {
            subReplyLayout.setVisibility(View.GONE);
        } else {
            subReplyLayout.setVisibility(View.VISIBLE);
        }

        // Reset to the default image first so a reused row never shows the previous comment's
        // avatar while the new one downloads.
        avatarView.setImageResource(R.drawable.default_avatar);
        avatarRequest = comment.getAvatar();
        // A cached bitmap is shown at once; otherwise this view registers itself and starts a
        // download, and onAvatarResult fills the image later.
        if (avatarRequest != null) {
            Bitmap avatar = avatarRequest.getAvatar();
            if (avatar != null) {
                avatarView.setImageBitmap(avatar);
            } else {
                avatarRequest.addListener(this);
                avatarRequest.downloadAvatar();
            }
        }
        nicknameView.setText(comment.getUserName());
        timeView.setText(CommonUtils.formatTime(comment.getCreateTime()));
        contentView.setText(comment.getText());

        // bind sub replies
        if (comment.getReplies().size() == 0) {
            // With no replies both the replies icon and the reply list are hidden.
            repliesIconView.setVisibility(GONE);
            subReplies.setVisibility(GONE);
        } else {
            repliesIconView.setVisibility(VISIBLE);
            subReplies.setVisibility(VISIBLE);
            // The collapsed view passes a limit of 2 to bindReplies; setCommentShowAll passes -1
            // in the same call.
            subReplies.bindReplies(comment.getReplies(), 2);

            // When hidden replies exist, a gray separator and a more-replies row are appended
            // inside the reply list; for example a hidden count of 5 gives the text 查看更多5条回复.
            if (comment.getHiddenReplyCount() > 0) {
                View v = new View(this.getContext());
                int h = (int) this.getResources().getDimension(R.dimen.bg_gray_width);
                int c = this.getResources().getColor(R.color.bg_gray_gray_color);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
                v.setBackgroundColor(c);
                subReplies.addView(v, params);
                LayoutInflater.from(this.getContext()).inflate(R.layout.item_view_comment_more_reply,
                        subReplies, true);
                LinearLayout i = (LinearLayout) subReplies.findViewById(R.id.more_reply);
                moreRepliesView = (TextView) subReplies.findViewById(R.id.more_reply_text);
                moreRepliesView.setText("查看更多" + comment.getHiddenReplyCount() + "条回复");
                // Taps on the added row are handled by the subReplies view itself, not by this
                // view's onClick.
                i.setOnClickListener(this.subReplies);
            }
        }
    }

    /**
     * Same binding as setComment, except that bindReplies receives -1 and no separator or
     * more-replies row is added.
     */
    public void setCommentShowAll(CommentItem comment) {
        releaseAvatar();
        this.comment = comment;
        if (!comment.canDelete()) {
            subReplyLayout.setVisibility(View.GONE);
        } else {
            subReplyLayout.setVisibility(View.VISIBLE);
        }

        avatarView.setImageResource(R.drawable.default_avatar);
        avatarRequest = comment.getAvatar();
        if (avatarRequest != null) {
            Bitmap avatar = avatarRequest.getAvatar();
            if (avatar != null) {
                avatarView.setImageBitmap(avatar);
            } else {
                avatarRequest.addListener(this);
                avatarRequest.downloadAvatar();
            }
        }

        nicknameView.setText(comment.getUserName());
        timeView.setText(CommonUtils.formatTime(comment.getCreateTime()));
        contentView.setText(comment.getText());

        // bind sub replies
        if (comment.getReplies().size() == 0) {
            subReplies.setVisibility(GONE);
            repliesIconView.setVisibility(GONE);
        } else {
            repliesIconView.setVisibility(VISIBLE);
            subReplies.setVisibility(VISIBLE);
            subReplies.bindReplies(comment.getReplies(), -1);
        }
    }

    // implements for View.OnClickListener UI响应
    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored, including the avatar tap that would open the
        // author's home page.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.reply:
                    listener.onReplyClick(comment);
                    break;
                // The area whose visibility follows canDelete() reports onMoreRepliesClick to the
                // listener.
                case R.id.sub_reply_container:
                    listener.onMoreRepliesClick(comment);
                    break;
                case R.id.avatar_container:
                    // Opens the personal home page for the user id of the comment bound to this
                    // row.
                    ActivityPersonalHomePage.start(context, comment.getUserId());
                    break;
                default:
                    break;
            }
        }
    }

    // implements for ViewCommentSubReplyActionListener UI响应转发
    @Override
    public void onSubReplyClick(ReplyItem subReply) {
        if (listener != null) {
            listener.onSubReplyClick(comment, subReply);
        }
    }

    // implements for ViewCommentSubReplyActionListener UI响应转发
    @Override
    public void onSubReplyReplyClick(ReplyItem subReply) {
        if (listener != null) {
            listener.onSubReplyReplyClick(comment, subReply);
        }
    }

    /**
     * A tap on the more-replies row is reported upward as onCommentClick for the whole comment,
     * not as onMoreRepliesClick.
     */
    @Override
    public void onMoreRepliesClick() {
        if (listener != null) {
            listener.onCommentClick(comment);
        }
    }

    // implements for AvatarListener 业务逻辑
    @Override
    public void onAvatarResult(boolean isFromServer, String err) {
        // Unregisters first so this view reacts once per download; releaseAvatar already removes
        // the listener on rebind, so avatarRequest here is the request that was registered.
        avatarRequest.removeListener(this);
        // A false isFromServer is treated as failure: a short toast is shown and the default
        // avatar set during binding stays.
        if (isFromServer) {
            Bitmap avatar = avatarRequest.getAvatar();
            avatarView.setImageBitmap(avatar);
        } else {
            Toast.makeText(this.getContext(), "获取头像失败", Toast.LENGTH_SHORT).show();
        }
    }

    // other interface for outer use
    public void setViewCommentListener(ViewCommentListener listener) {
        this.listener = listener;
    }
}
