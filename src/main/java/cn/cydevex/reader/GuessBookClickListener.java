package cn.cydevex.reader;

import android.content.Intent;
import android.view.View;

/**
 * Tap on the shelf's guess-you-like banner (bannerView): opens the list of guessed books.
 */
class GuessBookClickListener implements View.OnClickListener {
	final ActivityBookList activity;
	final View bannerView;

	GuessBookClickListener(ActivityBookList activity, View bannerView) {
		this.activity = activity;
		this.bannerView = bannerView;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ActivityGuessBook.class));
	}
}
