/*
 * Tells a list whether pulling may refresh, and runs the refresh.
 */
package cn.cydevex.ui.widget.list;

/**
 * 刷新监听
 *
 */
public interface OnRefreshListener {
    public void onRefresh();
    public boolean canRefresh();
}
