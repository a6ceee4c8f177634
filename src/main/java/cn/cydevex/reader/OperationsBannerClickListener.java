package cn.cydevex.reader;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.cydevex.reader.platform.UriRouter;

/**
 * Tap on the shelf's campaign icon: remembers the campaign id, so refreshOperationsIcon does not
 * show this campaign again, hides the icon and opens the campaign's link.
 */
class OperationsBannerClickListener implements View.OnClickListener {
	final ActivityBookList activity;
	final BookshelfIconConfig config;
	final ImageView iconView;

	OperationsBannerClickListener(ActivityBookList activity, BookshelfIconConfig config, ImageView iconView) {
		this.activity = activity;
		this.config = config;
		this.iconView = iconView;
	}

	@Override
	public void onClick(View v) {
		// Stored as a string; refreshOperationsIcon reads it back with parseInt.
		activity.getSharedPreferences("OperationsInfoId", Context.MODE_PRIVATE).edit()
				.putString("mOperationsInfoId", String.valueOf(config.movementId)).commit();
		iconView.setVisibility(View.GONE);
		UriRouter.route(activity, Uri.parse(config.url));
	}
}
