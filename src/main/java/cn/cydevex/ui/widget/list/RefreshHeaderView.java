/*
 * Header row for a pull-to-refresh list. setState maps each RefreshState to a look: an arrow with
 * a drag prompt, the arrow flipped up with a release prompt, a spinning image while refreshing, or
 * the idle prompt. It then records the state for getState. The previous state decides whether the
 * arrow animates back down. The three rotations are built once in initView and reused.
 */
package cn.cydevex.ui.widget.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.res.LayoutIds;
import cn.cydevex.res.ViewIds;

public class RefreshHeaderView extends LinearLayout implements RefreshHeader {

    private ImageView arrowImage;

    private ImageView refreshingImage;

    private TextView tipsText;

    private RotateAnimation flipUp;

    private RotateAnimation flipDown;

    private RotateAnimation rotateLoading;

    private RefreshState state = RefreshState.kStateHide;

    public RefreshHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.view_refresh_list_header, this, true);

        // 下拉更新文字
        tipsText = (TextView) findViewById(ViewIds.head_tipsTextView);
        // 箭头
        arrowImage = (ImageView) findViewById(ViewIds.head_arrowImageView);
        // 精灵
        refreshingImage = (ImageView) findViewById(ViewIds.imgRefreshing);

        // Minimum sizes are in pixels, not dp.
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);

        // Flips the arrow 180 degrees about its centre in 250 ms; fill-after keeps it pointing the
        // new way once done, and flipDown undoes it in 200 ms.
        flipUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipUp.setInterpolator(new LinearInterpolator());
        flipUp.setDuration(250);
        flipUp.setFillAfter(true);

        flipDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipDown.setInterpolator(new LinearInterpolator());
        flipDown.setDuration(200);
        flipDown.setFillAfter(true);

        rotateLoading = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateLoading.setInterpolator(new LinearInterpolator());
        rotateLoading.setDuration(1000);
        // The refreshing image turns once per second until showHide clears the animation.
        rotateLoading.setRepeatCount(Animation.INFINITE);

        tipsText.setText("下拉刷新");

        // Layouts skip their own drawing by default; this turns it back on.
        setWillNotDraw(false);
    }

    public void showDragToRefresh(boolean fromReleaseToDrag) {
        tipsText.setVisibility(View.VISIBLE);
        arrowImage.clearAnimation();
        // The arrow is made visible again here because showRefreshing set it GONE and showHide
        // does not restore it.
        arrowImage.setVisibility(View.VISIBLE);
        // Only a return from the release state plays flipDown; a fresh drag leaves the arrow in
        // its resting direction.
        if (fromReleaseToDrag) {
            arrowImage.clearAnimation();
            arrowImage.startAnimation(flipDown);
            tipsText.setText("下拉刷新");
        } else {
            tipsText.setText("下拉刷新");
        }
    }

    public void showReleaseToRefresh() {
        tipsText.setVisibility(View.VISIBLE);
        arrowImage.clearAnimation();
        arrowImage.startAnimation(flipUp);
        tipsText.setText("松开刷新");
    }

    public void showRefreshing() {
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);
        tipsText.setText("正在刷新...");
        refreshingImage.setVisibility(VISIBLE);
        refreshingImage.startAnimation(rotateLoading);
    }

    public void showHide() {
        arrowImage.clearAnimation();
        tipsText.setText("下拉刷新");
        refreshingImage.clearAnimation();
        // INVISIBLE, not GONE, so the spinner still holds its space in the header.
        refreshingImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setState(RefreshState state) {
        switch (state) {
            case kStateDragToRefresh:
                // The old state is read before it is overwritten below: release to drag passes
                // true, hide to drag passes false.
                showDragToRefresh(this.state == RefreshState.kStateReleaseToRefresh);
                break;
            case kStateReleaseToRefresh:
                showReleaseToRefresh();
                break;
            case kStateHide:
                showHide();
                break;
            case kStateRefreshing:
                showRefreshing();
                break;
        }
        this.state = state;
    }

    @Override
    public RefreshState getState() {
        return this.state;
    }
}
