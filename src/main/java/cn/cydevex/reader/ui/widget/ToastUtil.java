/*
 * Custom toast helper. show() builds a ToastUtil holding the context, message and duration, and
 * posts a ToastShowTask to the main looper. That task compares the message with the static
 * lastMessage and lastShowTime, which all instances share, and decides whether to call showToast.
 * showToast records the show time, inflates R.layout.toast and displays it above the bottom of the
 * screen. Because the task is posted through a main-looper Handler, show() can be called from any
 * thread.
 */
package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.R;
import cn.cydevex.reader.platform.DensityUtil;

public class ToastUtil {
    private Context context;
    private View layout;
    private Toast toast = null;
    String message;
    private int duration;
    /**
     * -1 hides the icon and 0 or 1 shows it; show() always resets it to -1.
     */
    private static int iconState = -1;
    /**
     * Package-visible so ToastShowTask can compare each new message with the last one shown.
     */
    static String lastMessage;
    /**
     * Set by showToast and read by ToastShowTask to hold back a repeat of the same message.
     */
    static long lastShowTime;

    private ToastUtil(Context context) {
        this.context = context;
    }

    private static ToastUtil create(Context context, String message, int duration) {
        ToastUtil toast = new ToastUtil(context);
        toast.message = message;
        toast.duration = duration;
        return toast;
    }

    private void postShow() {
        new Handler(Looper.getMainLooper()).post(new ToastShowTask(this));
    }

    final void showToast() {
        // With a null context the method returns without recording a time or showing anything.
        if (this.context == null) {
            return;
        }
        // Recorded before the toast is displayed, so the repeat check measures from this show.
        ToastUtil.lastShowTime = System.currentTimeMillis();
        // A new Toast and a freshly inflated layout are created on every show.
        toast = new Toast(this.context);
        initView();
        toast.setView(layout);
        // The toast is offset 80 dp up from the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, cn.cydevex.ui.DisplayUtil.dpToPx(context, 80));
        toast.setDuration(duration);
        toast.show();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.toast, null);

        layout.setBackgroundResource(R.drawable.toast_background);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = dm.density;
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The text width is the screen width minus 28 dp on each side; for example, 1080 px at
        // density 3 gives 1080 - 168 = 912 px.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width - cn.cydevex.ui.DisplayUtil.dpToPx(context,
                28) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, cn.cydevex.ui.DisplayUtil.dpToPx(context, 10), 0, cn.cydevex.ui.DisplayUtil.dpToPx(context, 10));

        TextView txt = (TextView) layout.findViewById(R.id.toast_text);
        txt.setLayoutParams(param);
        txt.setGravity(Gravity.CENTER);
        txt.setText(message);

        ImageView iconView = (ImageView) layout.findViewById(R.id
                .toast_icon);
        switch (iconState) {
            case -1:
                iconView.setVisibility(View.GONE);
                break;
            case 0:
                iconView.setVisibility(View.VISIBLE);
                break;
            case 1:
                iconView.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    /**
     * 显示自定义toast
     */
    public static void show(Context context, String message, int duration) {
        // Each call hides the icon before the toast is created.
        iconState = -1;
        create(context, message, duration).postShow();
    }

}
