/*
 * Paged list of a category's hot list that keeps showing books the list already holds. setupList
 * binds an adapter to that list, registers this view as its listener and adds a hidden load-more
 * footer. The constructor then refreshes either quietly or through loadData. Results come back
 * through onLoaded, which updates list and error visibility, the footer and the loading flag.
 * onScroll requests the next page when the last row is on screen. Call unregisterListener when the
 * view is discarded, so the shared list stops calling into it.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.BookListListener;
import cn.cydevex.ui.widget.ProgressHud;

public class CachedClassifyBookListView extends BaseBookListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, BookListListener {

    private BookListAdapter adapter;
    private LoadMoreFooterView footerView;
    private boolean loading = false;

    public CachedClassifyBookListView(Context context, int index) {
        super(context, index);
        initLoad();
    }

    // with cached data the progress indicator is only shown while the list is still empty
    private void initLoad(){
        // A nonzero book count means cached books exist; they remain displayed while the refresh
        // runs.
        if( this.dataModel.getHotList().getBookCount() > 0 ){
            if( adapter.isEmpty() )
                ProgressHud.show((ActivityClassifyBooks) context);
            // The flag is set before refresh so that onScroll can't start a loadMore while the
            // first page is in flight.
            loading = true;
            this.dataModel.getHotList().refresh();
        }
        else{
            this.loadData();
        }
    }

    /**
     * Also runs when the error view is clicked; unlike initLoad, it always shows the progress HUD.
     */
    @Override
    protected void loadData()
    {
        ProgressHud.show((ActivityClassifyBooks) context);
        loading = true;
        this.dataModel.getHotList().refresh();
    }

    protected void setupList ()
    {
        adapter = new BookListAdapter(context, this.dataModel.getHotList() );
        listView.setAdapter(adapter);
        footerView = new LoadMoreFooterView(context, listView);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        // Registration makes onCleared and onLoaded fire for this view; unregisterListener undoes
        // it.
        this.dataModel.getHotList().addListener(this);
        // The footer starts hidden and appears only after a successful load reports more pages.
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
        // The HUD is hidden here only when the callback reports a page other than the first.
        if( !isFirstPage){
            ProgressHud.hide((ActivityClassifyBooks) context);
        }
        if( success ){
            listView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            adapter.notifyDataSetChanged();
            if (this.dataModel.getHotList().hasMore()) {
                footerView.show();
            } else {
                footerView.hide();
            }
        }
        else
        {
            // A failure while rows are already shown leaves them visible; the error view replaces
            // the list only when nothing is loaded.
            if( adapter.isEmpty() ){
                listView.setVisibility( GONE );
                emptyView.setVisibility(VISIBLE);
            }
        }
        // The flag is cleared on both success and failure, so the next scroll to the bottom can
        // issue a request.
        loading = false;
    }

    //AbsListView.OnScrollListener
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is true when the last row, the footer included, is on screen; for example, 20 rows
        // with rows 12 to 19 visible gives 12 + 8 = 20.
        if (totalItemCount == firstVisibleItem + visibleItemCount) {
            // The loading guard stops the repeated onScroll callbacks at the bottom from issuing
            // several loadMore calls for one page.
            if( !loading && this.dataModel.getHotList().hasMore()){
                loading = true;
                this.dataModel.getHotList().loadMore();
            }
        }
    }
    public void unregisterListener()
    {
        this.dataModel.getHotList().removeListener(this);
        adapter.clearItems();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The book comes from the row's tag rather than from position, so the header at position 0
        // doesn't shift the lookup.
        BookItem book = (BookItem)view.getTag();
        ActivityBookInfo.startByItem( context, book );
    }
}
