/*
 * Phases a pull-to-refresh header moves through, from hidden to refreshing.
 */
package cn.cydevex.ui.widget.list;

/**
 * 刷新状态
 *
 */
public enum RefreshState {
    kStateDragToRefresh,
    kStateReleaseToRefresh,
    kStateRefreshing,
    kStateHide, //不显示下拉刷新
}
