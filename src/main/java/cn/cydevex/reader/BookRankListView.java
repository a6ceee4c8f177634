/*
 * Shows the hot-rank book list with pull-to-refresh and load-more paging. The constructor builds
 * the views, registers itself as a listener on the hot rank, and starts a refresh only if the rank
 * reports it needs one. Further refreshes come from pull-down and from the error view's retry, and
 * paging starts when the list is scrolled to its end. onScroll and onRefresh check loading before
 * starting a request, and onLoaded clears it. unregisterListener detaches the view from the shared
 * provider.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.BookListListener;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.listing.ListingProvider;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.ui.widget.list.OnRefreshListener;
import cn.cydevex.ui.widget.list.RefreshHeaderView;
import cn.cydevex.ui.widget.list.RefreshList;

/*
 * 排行榜图书的页面
 */
public class BookRankListView extends LinearLayout implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        BookListListener, OnRefreshListener {

    /**
     * Package-visible because BookRankErrorRetryListener casts it to ActivityBookRank to show the
     * HUD.
     */
    Context context;
    ListingProvider model;
    private RefreshList listView;
    private RefreshHeaderView loadMoreView;
    private BookListAdapter adapter;
    private LayoutInflater inflater;
    private LoadMoreFooterView footerView;
    private ViewLoadingError errorView;
    /**
     * 是否正在加载数据
     */
    boolean loading = false;
    /**
     * True while position 0, the white split header, is the first visible row; only then may a
     * pull-down refresh start.
     */
    private boolean scrollAtTop = true;

    public BookRankListView(Context context) {
        super(context);
        this.context = context;
        model = Reader.getAppInstance().getBookSource();
        inflater = LayoutInflater.from(context);
        initViews();
        // The HUD and loading flag are set before the refresh, so the onLoaded that follows hides
        // the HUD. The context has to be an ActivityBookRank or the cast fails.
        if (model.getHotRank().needsRefresh()) {
            ProgressHud.show((ActivityBookRank) context);
            loading = true;
            model.getHotRank().refresh();
        }
    }

    private void initViews() {
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.classify_books_list, this);
        listView = (RefreshList) layout.findViewById(R.id.rank_list_listview);
        errorView = layout.findViewById(R.id.rank_list_error_view);
        errorView.setVisibility(View.GONE);
        adapter = new BookListAdapter(context, model.getHotRank());
        footerView = new LoadMoreFooterView(context, listView);
        loadMoreView = new RefreshHeaderView(context);

        View split = new View(getContext());
        // A 6 dp white strip added as a non-selectable header; it shifts every adapter position by
        // one.
        split.setBackgroundColor(0xffffffff);
        split.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(
                getContext(), 6)));
        listView.addHeaderView(split, null, false);
        // This view is the refresh listener, so canRefresh and onRefresh below decide when a
        // pull-down reloads.
        listView.setHeaderView(loadMoreView, this);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        // Registered after the adapter exists, since onLoaded and onCleared call
        // notifyDataSetChanged on it.
        model.getHotRank().addListener(this);
        // The footer starts hidden and is shown by onLoaded only when the rank has more pages.
        footerView.hide();
        errorView.setOnViewClickListener(new BookRankErrorRetryListener(this));
    }

    @Override
    public void onCleared() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaded(boolean append, boolean success) {
        // Only a refresh shows the HUD, so only a non-append result hides it; paging results leave
        // it alone.
        if (!append) {
            ProgressHud.hide((ActivityBookRank) context);
        }
        if (success) {
            listView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            if (model.getHotRank().hasMore()) {
                footerView.show();
            } else {
                footerView.hide();
            }
        } else if (adapter.isEmpty()) {
            footerView.hide();
            listView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
        // Runs for every outcome, so the pull header is reset and later loads are allowed again.
        listView.resetHeader();
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem != 0) {
            scrollAtTop = false;
        } else {
            scrollAtTop = true;
        }
        // True when the last visible row is the last row. For example, with 22 rows (split header,
        // 20 books, footer), first visible 15 and 7 visible, 15+7=22. The next page then loads
        // unless a load is running or no more pages exist.
        if (totalItemCount == firstVisibleItem + visibleItemCount) {
            if (!loading && model.getHotRank().hasMore()) {
                loading = true;
                model.getHotRank().loadMore();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position,
                            long l) {
        // Only BookItemView rows with a tag are handled; the tag is read as the BookItem that is
        // reported and then opened.
        if (view instanceof BookItemView && view.getTag() != null) {
            StatisticsReporter.reportEvent("kd_B03", "" + ((BookItem) view.getTag()).getId());
            ActivityBookInfo.startByItem(context, (BookItem) view.getTag());
        }

    }

    public void unregisterListener() {
        model.getHotRank().removeListener(this);
    }

    @Override
    public boolean canRefresh() {
        // Pull-down is allowed only while idle and scrolled to the top.
        return !loading && scrollAtTop;
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            model.getHotRank().refresh();
        }
    }

}
