/*
 * An AlertDialog that sets its content view, width, gravity, background and window animation after
 * super.show(), so these settings come last and override whatever AlertDialog installs while
 * showing. With no gravity given it sits at the bottom of the screen, and with no width given it
 * fills the parent's width.
 */
package cn.cydevex.reader.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.cydevex.reader.R;

/**
 * 在show时才设置内容视图、宽度和位置的AlertDialog
 */
public class CustomAlertDialog extends AlertDialog {

    private Context context;
    private View contentView;
    /**
     * -1 means no gravity was given, and show() then uses Gravity.BOTTOM.
     */
    private int gravity = -1;
    /**
     * Kept at MATCH_PARENT by the two-argument constructor.
     */
    private int width = WindowManager.LayoutParams.MATCH_PARENT;

    public CustomAlertDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        this.context = context;
    }

    public CustomAlertDialog(Context context, View contentView, int gravity, int width) {
        super(context);
        this.contentView = contentView;
        this.gravity = gravity;
        this.width = width;
        this.context = context;
    }

    @Override
    public void show() {
        try {
            // A finishing Activity cannot host a new dialog window, so the call returns without
            // showing anything.
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            super.show();
            getWindow().setContentView(contentView);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (width != WindowManager.LayoutParams.MATCH_PARENT) {
                params.width = width;
            } else {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            getWindow().setAttributes(params);

            if (gravity != -1) {
                getWindow().setGravity(gravity);
            } else {
                getWindow().setGravity(Gravity.BOTTOM);
            }
            // A null background removes the window's default dialog background drawable.
            getWindow().setBackgroundDrawable(null);

            getWindow().setWindowAnimations(R.style.CustomAlertDialogStyle);

            // AlertDialog may set FLAG_ALT_FOCUSABLE_IM, and clearing it lets a text field inside
            // contentView bring up the soft keyboard.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        } catch (Exception e) {
            // Any exception raised while showing is only logged and is not passed to the caller.
            e.printStackTrace();
        }
    }
}
