/*
 * Shows a full-screen loading overlay over an activity's content: a spinning image plus an
 * optional message. The overlay is added to the window's content frame under a fixed id. show uses
 * that id to find the overlay and update it instead of adding a second one, isShowing uses it to
 * answer, and hide uses it to stop the spin and remove the overlay. While attached, the overlay
 * consumes the touches that reach it. Like all view changes, these calls belong on the UI thread.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.res.LayoutIds;
import cn.cydevex.res.ViewIds;

/**
 * 进程Hud
 *
 */
public class ProgressHud extends FrameLayout {

    /**
     * 读取
     */
    private TextView textView;
    /**
     * 读取
     */
    private ImageView imageView;
    /**
     * 旋转
     */
    private RotateAnimation spinAnimation;

    /**
     * 私有的构造函数
     *
     * @param context 上下文
     */
    private ProgressHud(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(LayoutIds.view_progress_hud, this, true);
        textView = (TextView) findViewById(ViewIds.textProgress);
        imageView = (ImageView) findViewById(ViewIds.imageProgress);

        // Turns the image a full 360 degrees about its own centre once per second at constant
        // speed, restarting without end until hide clears it.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1000);
        spinAnimation.setFillAfter(true); // 不回到起始位置
        spinAnimation.setRepeatCount(RotateAnimation.INFINITE); // 循环
        spinAnimation.setRepeatMode(Animation.RESTART); // 重新开始
    }

    /**
     * 显示窗口
     *
     * @param context 上下文
     */
    public static ProgressHud show(Activity context) {
        return show(context, null);
    }

    /**
     * 显示窗口
     *
     * @param context 上下文
     * @param message 提示
     */
    public static ProgressHud show(Activity context, String message) {
        // 如果没有，创建吐司框，否则更新
        ProgressHud progressHud = (ProgressHud) findHud(context);
        // An overlay already on screen only gets its text replaced, so repeated show calls never
        // stack overlays; passing null here hides any earlier message.
        if (progressHud != null) {
            progressHud.setMessage(message);
        } else {
            // 创建开始栈位置
            ProgressHud hud = new ProgressHud(context);
            hud.setMessage(message);

            // 添加view
            ViewGroup contentView = getContentView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The id must be set before adding, since findHud, isShowing and hide find the overlay
            // only by it.
            hud.setId(ViewIds.view_progress_hub);
            contentView.addView(hud, params);

            hud.startSpinning();
            progressHud = hud;
        }
        return progressHud;
    }

    /**
     * 查找吐司框
     */
    private static View findHud(Activity context) {
        ViewGroup contentView = getContentView(context);
        return contentView.findViewById(ViewIds.view_progress_hub);
    }

    /**
     * 得到contentView
     */
    private static ViewGroup getContentView(Activity context) {
        // A MATCH_PARENT child of this content frame covers the activity's whole layout.
        return (ViewGroup) context.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * 是否显示
     */
    public static boolean isShowing(Activity context) {
        return findHud(context) != null;
    }

    /**
     * 去除hub
     */
    public static void hide(Activity context) {
        ProgressHud progressHud = (ProgressHud) findHud(context);
        if (progressHud != null) {
            progressHud.stopSpinning();
            ViewGroup contentView = getContentView(context);
            contentView.removeView(progressHud);
        }
    }

    /**
     * 设置消息
     */
    private void setMessage(String message) {
        // Null or empty text removes the label from layout entirely rather than leaving a blank
        // line.
        if (TextUtils.isEmpty(message)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        }
    }

    /**
     * 开始旋转
     */
    private void startSpinning() {
        imageView.startAnimation(spinAnimation);
    }

    /**
     * 停止旋转
     */
    private void stopSpinning() {
        imageView.clearAnimation();
    }

    /**
     * Returning true claims every touch that reaches the overlay, so views beneath it cannot be
     * tapped while it shows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 拦截所有触摸事件
        return true;
    }
}
