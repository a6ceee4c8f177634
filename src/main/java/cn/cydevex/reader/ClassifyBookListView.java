/*
 * Paged list backed by the category's getEndList() list. setupList, run from the base constructor,
 * binds an adapter and a hidden load-more footer to that list and registers this view as its
 * listener. The constructor then always starts the first fetch with loadData. onLoaded updates the
 * list, the error view and the footer; onScroll asks for the next page once the last row is
 * visible and no load is pending. Call unregisterListener when discarding the view so the list
 * stops calling it.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.BookListListener;
import cn.cydevex.ui.widget.ProgressHud;

public class ClassifyBookListView extends BaseBookListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, BookListListener {

    private BookListAdapter adapter;
    private LoadMoreFooterView footerView;
    private boolean loading = false;

    public ClassifyBookListView (Context context, int index) {
        super(context, index);
        loadData();
    }

    @Override
    protected void loadData()
    {
        ProgressHud.show((ActivityClassifyBooks)context);
        // Marked busy before refresh so that a scroll to the bottom can't request a second page
        // concurrently.
        loading = true;
        this.dataModel.getEndList().refresh();
    }

    protected void setupList ()
    {
        adapter = new BookListAdapter(context, this.dataModel.getEndList() );
        listView.setAdapter(adapter);
        footerView = new LoadMoreFooterView(context, listView);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        // Listening lets the list report loads and clears back here; it is removed in
        // unregisterListener.
        this.dataModel.getEndList().addListener(this);
        footerView.hide();
        listView.setOnItemClickListener(this);
    }

    //BookListListener
    @Override
    public void onCleared() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaded(boolean isFirstPage, boolean success)
    {
        if( !isFirstPage){
            ProgressHud.hide((ActivityClassifyBooks)context);
        }
        if( success ){
            listView.setVisibility( VISIBLE );
            emptyView.setVisibility(GONE);
            adapter.notifyDataSetChanged();
            if (this.dataModel.getEndList().hasMore()) {
                footerView.show();
            } else {
                footerView.hide();
            }
        }
        else
        {
            // Rows loaded earlier stay on failure; the error view shows only when the adapter has
            // no rows.
            if( adapter.isEmpty() ){
                listView.setVisibility( GONE );
                emptyView.setVisibility(VISIBLE);
            }
        }
        // Reset whatever the outcome, so that later scrolls can load again.
        loading = false;
    }

    //AbsListView.OnScrollListener
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, 30 total rows with 25 visible starting at 5 gives 5 + 25 = 30, which means
        // the footer row is on screen.
        if (totalItemCount == firstVisibleItem + visibleItemCount) {
            // The flag together with hasMore stops duplicate or useless loadMore calls.
            if( !loading && this.dataModel.getEndList().hasMore()){
                loading = true;
                this.dataModel.getEndList().loadMore();
            }
        }
    }
    public void unregisterListener()
    {
        this.dataModel.getEndList().removeListener(this);
        adapter.clearItems();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The tag is used instead of position, which the non-selectable header at position 0 would
        // offset.
        BookItem book = (BookItem)view.getTag();
        ActivityBookInfo.startByItem( context, book );
    }
}
