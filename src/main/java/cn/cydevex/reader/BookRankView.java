/*
 * Shows the recommended books on the rank page, with pull-to-refresh and load-more paging over the
 * provider's recommend listing. Unlike the hot-rank view, the constructor always shows the HUD and
 * refreshes. The view registers as a listener on the listing. onLoaded updates the list, footer
 * and error view and clears loading, while onScroll and onRefresh start a request only when
 * loading is false. Item clicks record the book with EventReporter, open its info page and report
 * a statistics event.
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
import cn.cydevex.reader.ui.stats.EventReporter;
import cn.cydevex.reader.ui.stats.ItemListAdapter;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.ui.widget.list.OnRefreshListener;
import cn.cydevex.ui.widget.list.RefreshHeaderView;
import cn.cydevex.ui.widget.list.RefreshList;

/*
 * 排行榜页面里的推荐图书列表
 */
public class BookRankView extends LinearLayout implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        BookListListener, OnRefreshListener {
    /**
     * Package-visible because BookRankRetryListener casts it to ActivityBookRank; the HUD calls
     * here need the same cast to succeed.
     */
    Context context;
    ListingProvider model;
    private RefreshList listView;
    private ItemListAdapter adapter;
    private LayoutInflater inflater;
    /**
     * 是否正在加载数据
     */
    boolean loading = false;
    private LoadMoreFooterView footerView;
    private RefreshHeaderView emptyHeader;
    private ViewLoadingError errorView;
    /**
     * True while position 0 is the first visible row; this gates pull-down refresh.
     */
    private boolean scrollAtTop = true;
    public BookRankView(Context context) {
        super(context);
        this.context = context;
        model = Reader.getAppInstance().getBookSource();
        inflater = LayoutInflater.from(context);
        initViews();
        // Called after initViews, so the adapter, views and listener registration exist before any
        // result reaches onLoaded.
        loadData();
    }

    private void initViews() {
        LinearLayout v = (LinearLayout) inflater.inflate(
                R.layout.classify_books_list, this);
        listView = (RefreshList) v.findViewById(R.id.rank_list_listview);
        errorView = v.findViewById(R.id.rank_list_error_view);
        errorView.setVisibility(View.GONE);

        // Uses ItemListAdapter here, where the hot-rank view uses BookListAdapter.
        adapter = new ItemListAdapter(context, model.getRecommend());
        footerView = new LoadMoreFooterView(context, listView);
        emptyHeader = new RefreshHeaderView(context);

        View split = new View(getContext());
        split.setBackgroundColor(0xffffffff);
        split.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(
                getContext(), 6)));
        listView.addHeaderView(split, null, false);
        // A RefreshHeaderView with this view as its listener gives the list pull-to-refresh.
        listView.setHeaderView(emptyHeader, this);

        model.getRecommend().addListener(this);
        footerView.hide();
        errorView.setOnViewClickListener(new BookRankRetryListener(this));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // The footer starts hidden and is shown only when more pages exist.
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(this);
    }

    private void loadData() {
        // The HUD is shown before the refresh, so onLoaded's non-append branch has one to hide.
        ProgressHud.show((ActivityBookRank) context);
        loading = true;
        model.getRecommend().refresh();
    }

    @Override
    public void onCleared() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaded(boolean append, boolean success) {
        // Refreshes show the HUD and paging doesn't, so only a non-append result hides it.
        if (!append) {
            ProgressHud.hide((ActivityBookRank) context);
        }
        if (success) {
            listView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            if (model.getRecommend().hasMore()) {
                footerView.show();
            } else {
                footerView.hide();
            }
        } else if (adapter.isEmpty()) {
            footerView.hide();
            listView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }

        // Done for every outcome, so the pull header resets and further loads are allowed.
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
        // Loads the next page once the last row is visible. For example, with 12 rows, first
        // visible 5 and 7 visible, 5+7=12 triggers a load, unless one is already running or no
        // more pages exist.
        if (totalItemCount == firstVisibleItem + visibleItemCount) {
            if (!loading && model.getRecommend().hasMore()) {
                loading = true;
                model.getRecommend().loadMore();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position,
                            long l) {
        // Rows other than tagged BookItemViews, such as the split header and the footer, are
        // ignored.
        if (view instanceof BookItemView && view.getTag() != null) {
            // The id is recorded with EventReporter before the info page opens, and the statistics
            // event is sent after it.
            EventReporter.getInstance().addEvent(((BookItem) view.getTag()).getId());
            ActivityBookInfo.startByItem(context,
                    (BookItem) view.getTag());
            StatisticsReporter.reportEvent("kd_B06", "" + ((BookItem) view.getTag()).getId());
        }

    }

    /**
     * Removes this view from the recommend listing's listeners; until this is called, the listing
     * keeps calling back into this view.
     */
    public void unregisterListener() {
        model.getRecommend().removeListener(this);
    }

    @Override
    public boolean canRefresh() {
        return !loading && scrollAtTop;
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            model.getRecommend().refresh();
        }
    }

}
