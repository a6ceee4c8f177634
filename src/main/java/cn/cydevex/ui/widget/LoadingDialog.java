package cn.cydevex.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.res.LayoutIds;
import cn.cydevex.res.ViewIds;

/**
 * 等待对话框: a spinning image over a message, shown while a task runs. One instance is reused
 * for each wait and released when its owner goes away.
 */
public class LoadingDialog extends Dialog {

    /** 旋转图片 */
    private ImageView waitingImage;
    /** 提示文字 */
    private TextView messageView;
    /** 旋转动画 */
    private RotateAnimation spinAnimation;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.dlg_taskwaiting);
        // Only the layout's own background shows; the window frame around it is transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        waitingImage = (ImageView) findViewById(ViewIds.waitingImg);
        messageView = (TextView) findViewById(ViewIds.waitingDlgMessage);

        // One full turn per 1000 ms about the image centre, repeated until the dialog goes.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1000);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * Shows the message; back and outside taps do not close the dialog, only dismiss does.
     */
    public void show(String message) {
        setCancelable(false);
        setOnCancelListener(null);
        showMessage(message);
    }

    /**
     * Shows the message; back closes the dialog and then calls the listener.
     */
    public void showCancelable(String message, DialogInterface.OnCancelListener listener) {
        setCancelable(true);
        setOnCancelListener(listener);
        showMessage(message);
    }

    /**
     * Closes the dialog if it is showing, for an owner that is going away.
     */
    public void release() {
        setOnCancelListener(null);
        if (isShowing()) {
            dismiss();
        }
    }

    private void showMessage(String message) {
        // An empty message leaves only the spinning image.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        if (!isShowing()) {
            show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        waitingImage.startAnimation(spinAnimation);
    }

    @Override
    protected void onStop() {
        waitingImage.clearAnimation();
        super.onStop();
    }
}
