/*
 * A list with a pull-down header for refresh and a bottom trigger for loading more. onScroll
 * records whether the first row is at the top and whether the last row is visible. onTouchEvent
 * feeds moves and releases to the pull logic, then lets the list scroll as usual. A pull moves the
 * header from hidden through the drag and release states by changing its top padding. Releasing
 * past the threshold starts a refresh that lasts until resetHeader hides the header. When
 * scrolling comes to rest at the bottom, the load-more listener, if set, is asked.
 */
package cn.cydevex.ui.widget.list;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.cydevex.ui.widget.ListViewFixed;

public class RefreshList extends ListViewFixed implements AbsListView.OnScrollListener {

    /**
     * Measured header height in pixels; it is both the pull threshold and the negative top padding
     * that hides the header.
     */
    private int headerHeight;

    private int footerHeight;

    private View headerView;

    private View footerView;

    private RefreshHeader headerState;

    private OnScrollListener scrollListener;

    private OnRefreshListener refreshListener;

    private LoadMoreListener loadMoreListener;

    private boolean atTop = false;

    private boolean atBottom = false;

    private boolean pulling = false;

    /**
     * Y of the first move after reaching the top, not of the down event, so the pull distance
     * counts only from there.
     */
    float startY;

    float currentY;

    public RefreshList(Context context) {
        super(context);
        initView(context);
    }

    public RefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Measures a view that has no parent yet so its height is known before layout; a positive
     * fixed height is used exactly, otherwise the height is unconstrained and the view takes its
     * content height.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setRefreshOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Same as setRefreshOnScrollListener: the list stays its own scroll listener, so pulling and
     * load-more keep working, and passes each event on to this one.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    private void initView(Context context) {
        // The list listens to its own scrolls to track atTop and atBottom; outside code uses
        // setRefreshOnScrollListener or setOnScrollListener to get the events too.
        super.setOnScrollListener(this);
    }

    public void setHeaderView(View headerView, OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        this.headerView = headerView;
        // The header must itself implement RefreshHeader or this cast fails.
        headerState = (RefreshHeader) this.headerView;
        addHeaderView(this.headerView, null, false);
        measureView(this.headerView);
        headerHeight = headerView.getMeasuredHeight();

        setHeaderViewState(RefreshState.kStateHide);
    }

    // 非首个触点的事件直接交给父类处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Build.VERSION.SDK_INT >= 8 && event.getActionIndex() != 0) {
            return super.onTouchEvent(event);
        }
        boolean res = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleRelease(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
        }
        res = super.onTouchEvent(event);

        return res;
    }

    private void handleMove(MotionEvent event) {
        // setHeaderView supplies the header and the refresh listener together; a false canRefresh
        // stops a pull from starting or growing.
        if (headerView == null || !refreshListener.canRefresh()) {
            return;
        }
        if (headerState.getState() == RefreshState.kStateRefreshing) {
            return;
        }

        // A pull only begins on a move while the first row is showing.
        if (!pulling && atTop) {
            pulling = true;
            startY = event.getY();
            setHeaderViewState(RefreshState.kStateDragToRefresh);
        } else if (pulling) {
            currentY = event.getY();
            // 拖动距离按三分之一计算
            if (headerState.getState() == RefreshState.kStateDragToRefresh) {
                // Worked threshold: with headerHeight 60 the finger must travel 180 px below
                // startY, since 180 / 3 = 60.
                if ((currentY - startY) / 3.0f >= headerHeight) {
                    setHeaderViewState(RefreshState.kStateReleaseToRefresh);
                }
            } else if (headerState.getState() == RefreshState.kStateReleaseToRefresh) {
                if (((currentY - startY) / 3.0f < headerHeight)
                        && currentY - startY > 0.0f) {
                    setHeaderViewState(RefreshState.kStateDragToRefresh);
                }
            }

            // Example with headerHeight 60: 90 px of travel gives 30 - 60 = -30, half the header
            // shown; 180 px gives 0, fully shown; more travel adds space above it.
            int padding = (int) (((currentY - startY) / 3.0f) - headerHeight);
            headerView.setPadding(0, padding, 0, 0);
        }
    }

    private void setHeaderViewState(RefreshState state) {
        if (state == RefreshState.kStateHide) {
            // Only the hide state sets padding here; other states get theirs from the caller.
            headerView.setPadding(0, -headerHeight, 0, 0);
        }
        headerState.setState(state);
    }

    private void handleRelease(MotionEvent event) {
        pulling = false;
        if (headerView == null) {
            return;
        }
        // A cancelled gesture hides the header whatever state it reached.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            setHeaderViewState(RefreshState.kStateHide);
            return;
        }
        switch (headerState.getState()) {
            case kStateDragToRefresh:
                setHeaderViewState(RefreshState.kStateHide);
                break;

            case kStateReleaseToRefresh:
                // Zero padding keeps the whole header shown while refreshing, and handleMove
                // ignores moves in that state, so it stays until resetHeader.
                headerView.setPadding(0, 0, 0, 0);
                setHeaderViewState(RefreshState.kStateRefreshing);
                refreshListener.onRefresh();
                break;
        }
    }
    // 页面滚动
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (firstVisibleItem == 0) {
            atTop = true;
        } else {
            atTop = false;
        }
        // Example: first 10, 5 visible, 15 total gives true; an empty list (0 + 0 == 0) also
        // counts as at the bottom.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // Scroll state 0 is SCROLL_STATE_IDLE, so loading is asked for only once scrolling stops
        // at the bottom, and never while the header is refreshing; a list with no header skips
        // that check.
        if (loadMoreListener != null && scrollState == 0 && atBottom && loadMoreListener.canLoadMore()) {
            if (headerState == null || headerState.getState() != RefreshState.kStateRefreshing) {
                loadMoreListener.onLoadMore();
                Log.v("refresh list", "load more");
            }
        }
    }

    /**
     * Call when a refresh finishes to hide the header and return it to the idle state.
     */
    public void resetHeader() {
        setHeaderViewState(RefreshState.kStateHide);
    }

    public void setHasMoreState(boolean more) {
        if (!more) {
            // No more items: the footer gets a negative top padding of footerHeight and is taken
            // out of layout with GONE.
            footerView.setPadding(0, -footerHeight, 0, 0);
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setPadding(0, 0, 0, 0);
            footerView.setVisibility(View.VISIBLE);
        }
    }
}
