package cn.cydevex.reader.platform;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

/**
 * Sizes of the system status bar and navigation bar for one activity, read from the platform's
 * own dimension resources when StatusBarTint is built.
 */
public class StatusBarConfig {

    private final int statusBarHeight;
    private final boolean hasNavBar;
    private final boolean navBarAtBottom;
    private final int navBarHeight;
    private final int navBarWidth;

    /**
     * Sizes are looked up only for the bars that are translucent; the others read 0, since
     * nothing is drawn behind them.
     */
    public StatusBarConfig(Activity activity, boolean translucentStatus, boolean translucentNav) {
        Resources res = activity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        boolean portrait = dm.widthPixels < dm.heightPixels;
        // A tablet (smallest width 600dp or more) keeps the bar at the bottom in landscape too;
        // a phone in landscape moves it to the right edge.
        float smallestWidthDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        navBarAtBottom = smallestWidthDp >= 600 || portrait;

        statusBarHeight = translucentStatus ? getInternalDimension(res, "status_bar_height") : 0;

        hasNavBar = translucentNav && hasNavigationBar(activity, res);
        if (hasNavBar) {
            navBarHeight = getInternalDimension(res,
                    portrait ? "navigation_bar_height" : "navigation_bar_height_landscape");
            navBarWidth = getInternalDimension(res, "navigation_bar_width");
        } else {
            navBarHeight = 0;
            navBarWidth = 0;
        }
    }

    /**
     * The platform flag decides when it exists; otherwise a device without a hardware menu key is
     * taken to have an on-screen bar.
     */
    private static boolean hasNavigationBar(Activity activity, Resources res) {
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        return !ViewConfiguration.get(activity).hasPermanentMenuKey();
    }

    /**
     * 0 when the platform has no dimension of that name.
     */
    private static int getInternalDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * True when there is a translucent on-screen navigation bar to draw behind.
     */
    public boolean isSupported() {
        return hasNavBar;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public boolean isNavBarAtBottom() {
        return navBarAtBottom;
    }

    public int getNavBarHeight() {
        return navBarHeight;
    }

    public int getNavBarWidth() {
        return navBarWidth;
    }
}
