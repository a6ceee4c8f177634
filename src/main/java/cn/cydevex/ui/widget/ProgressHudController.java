/*
 * Binds one activity so callers can show, update, query and remove its progress overlay without
 * passing the activity each time; every method forwards to ProgressHud's static calls, and dismiss
 * does exactly what hide does.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;

/**
 * Progress窗口控制逻辑
 */
public class ProgressHudController {

    /**
     * 顶层的Activity
     */
    private Activity activity;

    /**
     * 构造函数
     * @param activity 顶层的Activity
     */
    public ProgressHudController(Activity activity) {
        this.activity = activity;
    }

    public void showMessage(String msg) {
        ProgressHud.show(activity, msg);
    }

    public void showWithCallback(String hint, ProgressHudCallback callback) {
        ProgressHud.show(activity, hint);
    }

    public void hide(){
        ProgressHud.hide(activity);
    }

    public boolean isShowing(){
        return ProgressHud.isShowing(activity);
    }

    public void dismiss() {
        ProgressHud.hide(activity);
    }

}
