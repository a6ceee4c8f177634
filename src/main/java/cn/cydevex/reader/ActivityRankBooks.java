/*
 * Shows one ranking list from the shared rank catalog, chosen by an index taken from the intent or
 * from saved state. The activity registers itself as a listener on that resource. Refresh and
 * loadMore requests started here report back through onLoaded, which updates the list, footer and
 * error view and clears the loading flag. More rows are requested either through the footer button
 * or by scrolling near the end of the list.
 */
package cn.cydevex.reader;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.BookListListener;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.listing.RefreshableResource;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.ui.widget.ProgressHudController;
import cn.cydevex.ui.widget.list.RefreshList;

/**
 * 书城中排行榜类型的书，在此类显示
 */
public class ActivityRankBooks extends BaseActivity implements OnClickListener,
													OnScrollListener,
													OnItemClickListener,
													BookListListener {

	RefreshableResource rankBooks; //排行榜书籍资源类
	
	/**
	 * Stops onScroll from firing another loadMore while a request is pending. It is cleared in
	 * onLoaded.
	 */
	boolean loading = false;
	private int rankListIndex;
	private BookListAdapter adapter; //排行榜书列表适配器
	
	private RefreshList rankList; //排行榜书列表控件
	private LoadMoreFooterView footer; //排行榜书列表尾
	private String title;
	private ViewLoadingError errorView; //加载失败时显示的界面
	
	
	private ProgressHudController loadingDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_books_activity);
		
		loadingDialog = new ProgressHudController(this);

		rankListIndex = getIntent().getIntExtra("rank_list_index", -1);
		
		// On a fresh start savedInstanceState is null, so the getInt call throws and the catch
		// leaves the index at -1.
		if (-1 == rankListIndex) {
			try {
				rankListIndex = savedInstanceState.getInt("rank_list_index", -1);
			} catch (Exception e) {
			}
		}
		
		rankBooks = Reader.getAppInstance().getBookSource().getRankCatalog().getResource(rankListIndex);
		
		title = Reader.getAppInstance().getBookSource().getRankCatalog().getName(rankListIndex);
		
		// When no resource exists for the index, the screen closes before any view is set up,
		// which is why onDestroy checks its fields for null.
		if (null == rankBooks) {
			finish();
			return;
		}
		
		initViews();
        initAdapter();
		initListeners();
		updateFooter();

		if (rankBooks.needsRefresh()) {
			// The blocking HUD is shown only when there is nothing to display yet.
			if (adapter.isEmpty()) {
				loadingDialog.showWithCallback("数据加载中", new RankBooksListener(this));
			}
			// The flag is set before refresh so a scroll during the first load cannot also start
			// loadMore.
			loading = true;
			rankBooks.refresh();
		}
	}

	/**
	 * 更新尾视图
	 */
	private void updateFooter() {
		// The footer is shown with "加载更多" only while the resource reports more rows.
		if (rankBooks.hasMore()) {
			footer.setBnText("加载更多");
			footer.show();
		} else {
			footer.hide();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		rankList = (RefreshList) findViewById(R.id.list_rank_books);
		errorView = (ViewLoadingError) findViewById(R.id.viewError);
		errorView.setVisibility(View.GONE);
	}
	
	/**
	 * 创建排行榜书籍适配器
	 */
	private void initAdapter() {
		footer = new LoadMoreFooterView(this, rankList);
		// The footer is added before setAdapter, which older Android versions require for footers
		// to appear.
		rankList.addFooterView(footer);
		footer.hide();
		adapter = new BookListAdapter(this,rankBooks);
		rankList.setAdapter(adapter);
		((TextView)findViewById(R.id.textview_title)).setText(title);
	}

	/**
	 * 初始化事件监听
	 */
	private void initListeners() {
		findViewById(R.id.rank_books_back).setOnClickListener(this);
		
		rankList.setOnItemClickListener(this);
		// Paired with removeListener in onDestroy.
		rankBooks.addListener(this);
		footer.findViewById(R.id.button_load_more).setOnClickListener(this);
		rankList.setOnScrollListener(this);
		
		// The retry listener is built with this activity to handle taps on the error view.
		errorView.setOnViewClickListener(new RankBooksRetryClickListener(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Stored so onCreate can fall back to it when the intent carries no index.
		outState.putInt("rank_list_index", rankListIndex);
	}

	@Override
	protected void onDestroy() {
	    if (null != rankBooks) {
            rankBooks.removeListener(this);	        
	    }

	    if (adapter != null)
	        adapter.clearItems();
	    if (loadingDialog != null)
	    	loadingDialog.dismiss();
	    
	    super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The clicked row's tag holds the BookItem to open.
        ActivityBookInfo.startByItem(this, (BookItem) view.getTag());
	}

	@Override
	public void onClick(View view) {
		 switch (view.getId()) {
		 	case R.id.button_load_more:
				loadingDialog.showMessage("数据加载中");
				// The flag is set so onScroll does not issue a second loadMore while this one
				// runs.
				loading = true;
				rankBooks.loadMore();
				break;
	    	case R.id.rank_books_back:
	    		finish();
	    		break;
		 }
	}

	@Override
	public void onCleared() {
	}

	@Override
	public void onLoaded(boolean isNet, boolean success) {
		// Loads that did not come from the network also hide the ProgressHud on this activity.
		if (!isNet) {
			ProgressHud.hide(this);
		}
		loadingDialog.hide(); //关闭进度条
		
		if (success) {
			errorView.setVisibility(View.GONE);
			rankList.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			updateFooter();
		} else {
			// A failure replaces the list with the error view only when nothing is shown yet;
			// otherwise the existing rows stay visible.
			if (adapter.isEmpty()) {
				errorView.setVisibility(View.VISIBLE);
				rankList.setVisibility(View.GONE);
				footer.hide();
			}
		}
        // Cleared on success and failure alike, so later scrolling can request rows again.
        loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when at most one row lies past the visible range and more rows exist. For example,
        // 21 rows with 10 visible starting at row 10 gives 10 + 10 + 1 = 21, which triggers a load.
        if (firstVisibleItem + visibleItemCount + 1 >= totalItemCount && !loading && rankBooks.hasMore()) {
            loading = true;
            rankBooks.loadMore();
        }
	}
}
