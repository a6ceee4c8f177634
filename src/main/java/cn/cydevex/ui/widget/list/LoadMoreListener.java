/*
 * Lets a list check whether more items exist, then ask for them.
 */
package cn.cydevex.ui.widget.list;

/**
 * 加载更多
 *
 */
public interface LoadMoreListener {
    boolean canLoadMore();
    void onLoadMore();
}
