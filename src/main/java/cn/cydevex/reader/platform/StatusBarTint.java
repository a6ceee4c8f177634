/*
 * Draws colored backdrops behind a translucent status bar and navigation bar by adding plain Views
 * to the activity's decor view. The constructor decides which bars are translucent from the theme
 * attributes and window flags (only on KitKat and later). It then builds a StatusBarConfig for
 * sizes and placement and adds the views. The status view starts hidden; setStatusBarShown shows
 * it and pads the content view down by the bar height, and setStatusBarColor recolors it. Both do
 * nothing unless the status bar is translucent.
 */
package cn.cydevex.reader.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class StatusBarTint {

    private static boolean isMiui;

    static {
        // Reads a system property through reflection; any failure is printed and leaves isMiui
        // false.
        try {
            Class sysPropClz = Class.forName("android.os.SystemProperties");
            Method getMethod = sysPropClz.getDeclaredMethod("get", String.class);
            String miuiVersionName = (String)getMethod.invoke(sysPropClz, "ro.miui.ui.version.name");
            isMiui = "V6".equals(miuiVersionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final StatusBarConfig config;

    private boolean translucentStatus;
    private View contentView;
    private View statusBarView;

    private boolean translucentNav;
    private View navBarView;

    private boolean statusBarShown;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public StatusBarTint(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TypedArray a = activity.obtainStyledAttributes(new int[] {
                    android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation
            });
            try {
                // Theme values come first; a set window flag below can only turn a bar on, never
                // off.
                translucentStatus = a.getBoolean(0, false);
                translucentNav = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }

            WindowManager.LayoutParams winParams = win.getAttributes();
            final int statusBits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if ((winParams.flags & statusBits) != 0)
                translucentStatus = true;

            final int navBits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            if ((winParams.flags & navBits) != 0)
                translucentNav = true;
        }

        config = new StatusBarConfig(activity, translucentStatus, translucentNav);
        // Clearing translucentNav here, before the views are added, also keeps addStatusBarView
        // from reserving a right margin for a bar that gets no view.
        if (!config.isSupported())
            translucentNav = false;

        if (translucentStatus) {
            addStatusBarView(activity, decorViewGroup);
            // Kept only in the translucent-status case, so setStatusBarShown pads content only
            // then.
            contentView = decorViewGroup.findViewById(android.R.id.content);
        }

        if (translucentNav)
            addNavBarView(activity, decorViewGroup);
    }

    public void setStatusBarShown(boolean show) {
        statusBarShown = show;

        if (translucentStatus) {
            // statusBarView exists only when translucentStatus is true, which is why this is
            // guarded.
            statusBarView.setVisibility(show ? View.VISIBLE : View.GONE);

            if (contentView != null) {
                if (show)
                    contentView.setPadding(0, getConfig().getStatusBarHeight(), 0, 0);
                else
                    contentView.setPadding(0, 0, 0, 0);
            }
        }
    }

    public void setStatusBarColor(int color) {
        if (translucentStatus)
            statusBarView.setBackgroundColor(color);
    }

    public StatusBarConfig getConfig() {
        return config;
    }

    private void addStatusBarView(Context context, ViewGroup decorViewGroup) {
        statusBarView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        // With the navigation bar on the right, the status view stops short of it by that bar's
        // width.
        if (translucentNav && !config.isNavBarAtBottom()) {
            params.rightMargin = config.getNavBarWidth();
        }
        statusBarView.setLayoutParams(params);
        // Translucent black with alpha 0x99, that is 153 of 255; it stays GONE until
        // setStatusBarShown(true).
        statusBarView.setBackgroundColor(0x99000000);
        statusBarView.setVisibility(View.GONE);
        decorViewGroup.addView(statusBarView);
    }

    private void addNavBarView(Context context, ViewGroup decorViewGroup) {
        navBarView = new View(context);
        FrameLayout.LayoutParams params;
        // A bottom bar spans the full width at nav-bar height; a side bar is nav-bar wide, full
        // height and pinned to the right.
        if (config.isNavBarAtBottom()) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, config.getNavBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            params = new FrameLayout.LayoutParams(
                    config.getNavBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }
        navBarView.setLayoutParams(params);
        navBarView.setBackgroundColor(0x99000000);
        navBarView.setVisibility(View.VISIBLE);
        decorViewGroup.addView(navBarView);
    }
}
