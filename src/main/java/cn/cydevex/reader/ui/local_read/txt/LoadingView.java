/*
 * A full-size overlay that inflates the loading layout into itself, shows a text message and spins
 * an image endlessly. The constructor creates the animation before inflating, so it exists before
 * startSpinning is called. hide makes the view gone and cancels the spin.
 */
package cn.cydevex.reader.ui.local_read.txt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.reader.R;

public class LoadingView extends FrameLayout {
    private RotateAnimation spinAnimation;
    private ImageView spinnerView;
    private TextView messageView;

    public LoadingView(Context context) {
        super(context);
        createAnimation();
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_loading, this, true);
        getViews();
    }

    private void getViews() {
        messageView = (TextView)findViewById(R.id.tv_loading_string);
        spinnerView = (ImageView)findViewById(R.id.iv_progress);
    }

    public void startSpinning() {
        spinnerView.startAnimation(spinAnimation);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    private void createAnimation() {
        // The pivot is at half the width and half the height, so the image turns about its centre:
        // one linear turn every 1000 ms, restarting forever until hide cancels it.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1000);
        spinAnimation.setFillAfter(true);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);
    }

    public void hide() {
        this.setVisibility(View.GONE);
        spinAnimation.cancel();
    }


}
