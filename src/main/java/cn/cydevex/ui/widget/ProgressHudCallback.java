package cn.cydevex.ui.widget;

/**
 * 回调
 *
 */
public interface ProgressHudCallback {
}
