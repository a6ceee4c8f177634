/*
 * Inflates a spinner icon with a caption and prepares an endless rotation for it. Callers set the
 * caption with setMessage and start the spin with startSpinning, which relies on the icon that the
 * constructor inflates.
 */
package cn.cydevex.reader.ui.local_read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.reader.R;

/**
 * <p> Custom spinning animation view</p>
 */
public class LoadingView extends FrameLayout {
	private ImageView iconView;
	private TextView messageView;
	private RotateAnimation spinAnimation;

	public LoadingView(Context context) {
		super(context);
		initAnimation();
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.listitem_processing, this, true);
		getViews();
	}

	private void getViews() {
		messageView = (TextView) this.findViewById(R.id.txt_loading_title);
		iconView = (ImageView) this.findViewById(R.id.img_loading);
	}

	public void startSpinning() {
		iconView.startAnimation(spinAnimation);
	}

	public void reset() {
	}


	public void setMessage(String message) {
		messageView.setText(message);
	}

	/**
	 * Makes one full turn about the icon's centre every 1000 ms at constant speed and repeats
	 * without end; fillAfter keeps the last frame applied if the animation ends.
	 */
	private void initAnimation() {
		spinAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinAnimation.setDuration(1000);
		spinAnimation.setFillAfter(true);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setRepeatMode(Animation.RESTART);
	}

}
