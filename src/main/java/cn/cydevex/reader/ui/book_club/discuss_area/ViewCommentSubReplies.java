/*
 * Vertical grey panel that lists a comment's replies as ClubSubReplyItemView rows. bindReplies
 * rebuilds the rows from a list capped by a line limit and registers this panel on each row. Row
 * clicks come back through the ViewCommentSubReplyListener methods and are forwarded to the single
 * action listener set by setViewCommentSubRepliesListener, when one is set.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.club.comment.ReplyItem;

import java.util.List;

public class ViewCommentSubReplies extends LinearLayout implements
		View.OnClickListener, ViewCommentSubReplyListener {
	public ViewCommentSubReplies(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ViewCommentSubReplies(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewCommentSubReplies(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		Resources res = getResources();

		this.setBackgroundColor(res.getColor(R.color.gray_lightest));
	}

	public void bindReplies(List<ReplyItem> replies, int lines) {
		this.removeAllViews();

		if (replies != null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			Resources res = getResources();
			int p = (int) res.getDimension(R.dimen.club_comment_sub_layout_padding);

			int realLine = limitReplyCount(replies.size(), lines);

			// Stops one short of realLine because the last row is built below with its own
			// padding.
			for (int i = 0; i < realLine - 1; ++i) {
				ClubSubReplyItemView replyItem = new ClubSubReplyItemView(
						getContext());
				replyItem.setViewCommentSubReply(replies.get(i));
				replyItem.setViewCommentSubReplyListener(this);
				this.addView(replyItem, layoutParams);
			}

			ClubSubReplyItemView replyItem = new ClubSubReplyItemView(getContext());

			LinearLayout linearLayout = (LinearLayout) replyItem.getReplyView();
			// 设置偏移单位
			linearLayout.setPadding(p * 2, p, p, p);

			replyItem.setViewCommentSubReply(replies.get(realLine - 1));
			replyItem.setViewCommentSubReplyListener(this);
			this.addView(replyItem, layoutParams);
		}
	}

	private int limitReplyCount(int replies, int lines) {
		if (-1 != lines && replies > lines) {
			return lines;
		} else {
			return replies;
		}
	}

	// 二级评论回复点击实现接口
	@Override
	public void onSubReplyClick(ReplyItem replyItem) {
		if (replyListener != null) {
			replyListener.onSubReplyClick(replyItem);
		}
	}

	// 三级评论点击事件接口
	@Override
	public void onReplyClick(ReplyItem replyItem) {
		// Forwarded under a different name: onReplyClick from a row becomes onSubReplyReplyClick
		// on the action listener.
		if (replyListener != null) {
			replyListener.onSubReplyReplyClick(replyItem);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the club_show_more id is handled; clicks are dropped when no listener is set.
		if (replyListener != null) {
			switch (v.getId()) {
				case R.id.club_show_more:
					replyListener.onMoreRepliesClick();
					break;
			}
		}
	}

	/**
	 * May stay null; every forwarder checks it before calling.
	 */
	private ViewCommentSubReplyActionListener replyListener;

	public void setViewCommentSubRepliesListener(
			ViewCommentSubReplyActionListener replyListener) {
		this.replyListener = replyListener;
	}
}
