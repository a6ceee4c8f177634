/*
 * Runs the search screen: performSearchFromInput asks the keyword source for prompt words shown in
 * an overlay list, and searchKeyword starts a search, filters the user's bookshelf and local books
 * by title, switches to the result layout and saves the keyword in a history of at most five.
 * setupListeners registers this activity as callback and listener on the search source, and
 * onDestroy removes both. Results arrive in onLoaded, prompts in onPromptsLoaded and hot-word
 * changes in onChanged. Scrolling to the end of the results loads more pages, one request at a
 * time through isSearching.
 */
package cn.cydevex.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.model.Book;
import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.BookListListener;
import cn.cydevex.reader.model.PromptCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.bookshelf.BookshelfEntry;
import cn.cydevex.reader.model.bookshelf.BookshelfItem;
import cn.cydevex.reader.model.bookshelf.BookshelfObserver;
import cn.cydevex.reader.model.bookshelf.BookshelfStore;
import cn.cydevex.reader.model.search.SearchCallback;
import cn.cydevex.reader.model.search.SearchSource;
import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.ui.ad.ActivityAdAppList;
import cn.cydevex.reader.ui.local_read.bookshelf.BookEntry;
import cn.cydevex.reader.ui.local_read.bookshelf.Bookshelf;
import cn.cydevex.reader.ui.read.ActivityRead;
import cn.cydevex.reader.ui.read.BookType;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;
import cn.cydevex.reader.ui.widget.GridLayoutParams;
import cn.cydevex.reader.ui.widget.PredicateLayout;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ListViewFixed;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.ui.widget.ProgressHudController;
import com.umeng.a.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 搜索页
public class ActivityBookSearcher extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, BookListListener, PromptCallback, SearchCallback {

	private ListViewFixed historyList;
	private ListViewFixed resultList;
	View clearInputButton;
	private View emptyView;
	private View backButton;
	private ListView relatedList;
	private SearchResultAdapter relatedAdapter;
	private View overlayView;
	EditText searchInput;
	private ProgressHudController loadingDialog;

	private SearchSource searchManager;

	private View clearHistoryButton;
	private BookshelfAdapter resultAdapter;

	private LinearLayout historyLayout;
	private PredicateLayout hotWordsLayout;

	private View historyCard;

	private View historyTitleView;

	private SearchHintAdapter historyAdapter;
	private LoadMoreFooterView footerLoader;

	private BookshelfStore bookshelfSource;

	/**
	 * Suggestion words fetched once in onCreate; showHotWords lays them out at most 20 at a time,
	 * starting at 0 or at hotWordOffset.
	 */
	private List hotWords;
	
	ArrayList historyWords = new ArrayList();
	ArrayList relatedWords = new ArrayList();
	boolean isLoading = false;

	/**
	 * Bookshelf and local books whose title contains the searched keyword; filterBooks rebuilds it
	 * on each search and hands it to resultAdapter.
	 */
	ArrayList matchedResults = new ArrayList();

	Bookshelf localBookStore;
	/**
	 * Bookshelf items followed by local books, copied once in onCreate by loadBookshelf;
	 * filterBooks searches this copy, not the live sources.
	 */
	ArrayList allBooks;
	/**
	 * Holds the book id, not a list position, of the local book whose file is missing; it is set
	 * just before the delete dialog opens.
	 */
	int pendingDeleteIndex = -1;
	/**
	 * Set when a search or a load-more starts and cleared in onLoaded; onScroll checks it so
	 * reaching the list end cannot start a second page request before the first answers.
	 */
	private boolean isSearching = false;
	/**
	 * Counts load-more requests started by scrolling; each new count is sent with the G04 event.
	 */
	private int scrollPage = 0;

	private LinearLayout searchResultLayout;

	private LinearLayout searchHomeLayout;
	
	private TextWatcher textWatcher = new SearchTextWatcher(this);

	/**
	 * Where the next 'change batch' of hot words starts; it wraps to 0 after the last word.
	 */
	private int hotWordOffset = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception stops the remaining setup steps, is printed and closes the screen.
		try {
			setContentView(R.layout.bookstore_bookshelf_search_5_1);
			searchManager = Reader.getAppInstance().getDownloadInfo();
			bookshelfSource = Reader.getAppInstance().getLayoutInfo();
			localBookStore = Reader.getAppInstance().getLocalReader();
			allBooks = new ArrayList();
			loadingDialog = new ProgressHudController(this);
			// Read before setupAdapters, which decides from hotWords whether the hot-word section
			// is shown.
			hotWords = searchManager.getSuggestions();
			loadBookshelf();
			findViews();
			setupAdapters();
			setupListeners();
			showSearchHome();
			// loadHistory runs after findViews and setupAdapters because it changes historyCard,
			// historyTitleView and historyAdapter, which those steps create.
			loadHistory();
			//info 记录
			StatisticsReporter.reportEvent("kd" + "_P_" + "Search");
		} catch (Exception ignored) {
			ignored.printStackTrace();
			finish();
		}
	}

	private void loadHistory() {
		//从preference中取历史纪录
		SharedPreferences sp = getSharedPreferences("network_url", Activity.MODE_PRIVATE);
		String history = sp.getString("history", "");
		// split drops trailing empty strings, so "a|b|" gives a and b, while an empty stored value
		// gives one empty string, which the isEmpty check below skips.
		String[] urls = history.split("\\|");
		historyWords.clear();
		if (urls.length > 0) {
			for (int i = 0; i < urls.length; i++) {
				if (!TextUtils.isEmpty(urls[i])) {
					historyWords.add(urls[i]);
				}
			}
		}
		// With no saved keywords the history header, card and title are hidden.
		if (historyWords.size() == 0) {
			findViewById(R.id.hit_hot_words).setVisibility(View.GONE);
			historyCard.setVisibility(View.GONE);
			historyTitleView.setVisibility(View.GONE);
		} else {
			findViewById(R.id.hit_hot_words).setVisibility(View.VISIBLE);
			historyCard.setVisibility(View.VISIBLE);
			historyTitleView.setVisibility(View.VISIBLE);
		}
		historyAdapter.notifyDataSetChanged();
	}

	private void saveHistory(String keyword) {
		SharedPreferences sp = getSharedPreferences("network_url", Activity.MODE_PRIVATE);
		String history = sp.getString("history", "");
		//去掉重复的，（移到第一个位置）
		String[] urls = history.split("\\|");
		int existAt = -1;
		for (int i = 0; i < urls.length; i++) {
			if (urls[i].equals(keyword)) {
				existAt = i;
			}
		}

		// Rebuilds the string without the keyword's position; e.g. stored "a|b|c|" with keyword
		// "b" becomes "a|c|", and the insert below makes "b|a|c|".
		if (existAt != -1) {
			history = "";
			for (int i = 0; i < urls.length; i++) {
				if (i != existAt) {
					history += (urls[i] + "|");
				}
			}
		}
		StringBuilder builder = new StringBuilder(history);
		builder.insert(0, keyword+"|");
		urls = builder.toString().split("\\|");
		history = "";
		for (int i = 0; i < urls.length; i++) {
			// Keeps only positions 0 to 4 of the split list, so the history never holds more than
			// five entries; e.g. "e|a|b|c|d|x|" keeps e, a, b, c and d.
			if ((!TextUtils.isEmpty(urls[i]) && (i < 5))) {
				history += (urls[i] + "|");
			}
		}
		sp.edit().putString("history", history).commit();
		// Rebuilds historyWords and the history views from the stored string.
		loadHistory();
	}

	private void clearHistory() {
		SharedPreferences sp = getSharedPreferences("network_url", Activity.MODE_PRIVATE);
		sp.edit().putString("history", "").commit();
		loadHistory();
	}

	@Override
	protected void onDestroy() {
		// Detaches this activity as search callback and empties the result adapter; the
		// keyword-source listener added in setupListeners is removed after super.onDestroy.
		if (searchManager != null) searchManager.setCallback(null);
		if (resultAdapter != null) resultAdapter.clear();
		super.onDestroy();
		if (searchManager != null) searchManager.getKeywordSource().removeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		a_2.b(this);
		Reader.getAppInstance().reset();
		if (historyAdapter.isEmpty()) {
			searchManager.getSuggestions();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		a_2.a(this);
		hideRelated();
	}

	/**
	 * Back leaves one level at a time: from results to the search home, otherwise it closes an
	 * open prompt overlay, and only after that does it finish the screen.
	 */
	@Override
	public void onBackPressed() {
		//如果在搜索结果界面按返回键
		if (searchResultLayout.getVisibility() == View.VISIBLE) {
			//如果在搜索结果界面按返回键
			searchResultLayout.setVisibility(View.GONE);
			//直接显示历史搜索界面
			searchHomeLayout.setVisibility(View.VISIBLE);
			//清空搜索结果列表
			resultAdapter.clear();
		} else {
			if (overlayView.getVisibility() == View.VISIBLE) {
				hideRelated();
			} else {
				super.onBackPressed();
			}
		}
	}

	private void findViews() {
		historyList = (ListViewFixed) findViewById(R.id.search_history_list);
		resultList = (ListViewFixed) findViewById(R.id.search_content);
		searchInput = (EditText) findViewById(R.id.inputbox);
		clearInputButton = findViewById(R.id.clear_input_button);
		emptyView = findViewById(R.id.not_results);
		relatedList = (ListView) findViewById(R.id.search_related_content);
		overlayView = findViewById(R.id.overlay);
		historyTitleView = findViewById(R.id.hits_text_fw);
		historyCard = findViewById(R.id.hit_words_fw);
		historyLayout = (LinearLayout) findViewById(R.id.search_first_layout);
		hotWordsLayout = (PredicateLayout) findViewById(R.id.hit_layout);
		clearHistoryButton = findViewById(R.id.hotword_clear);
		searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
		searchHomeLayout = (LinearLayout) findViewById(R.id.search_home_layout);
		backButton = findViewById(R.id.back_button);
	}

	private void setupAdapters() {
		footerLoader = new LoadMoreFooterView(this, resultList);
		// The footer is added before setAdapter, which older ListView versions require, and it
		// starts hidden until onLoaded finds more pages.
		resultList.addFooterView(footerLoader);
		footerLoader.hide();
		// The adapter starts with the local matches and the keyword source; onLoaded later passes
		// the source again through updateModel.
		resultAdapter = new BookshelfAdapter(this, matchedResults, searchManager.getKeywordSource());
		resultList.setAdapter(resultAdapter);
		historyAdapter = new SearchHintAdapter(this);
		historyList.setAdapter(historyAdapter);
		relatedAdapter = new SearchResultAdapter(this);
		relatedList.setAdapter(relatedAdapter);
		//热门搜索词
		if (hotWords != null && hotWords.size()>0) {
			showHotWords(false);
		}else{
			historyTitleView.setVisibility(View.GONE);
			historyLayout.setVisibility(View.GONE);
		}
	}

	private void setupListeners() {
		clearInputButton.setOnClickListener(this);
		findViewById(R.id.search_button).setOnClickListener(this);
		searchManager.setCallback(this);
		resultList.setOnItemClickListener(this);
		searchManager.getKeywordSource().addListener(this);
		emptyView.setOnClickListener(this);
		historyList.setOnItemClickListener(new SearchSuggestionClickListener(this));
		relatedList.setOnItemClickListener(new SearchHistoryClickListener(this));
		searchInput.addTextChangedListener(textWatcher);
		overlayView.setOnTouchListener(this);
		backButton.setOnClickListener(this);

		clearHistoryButton.setOnClickListener(this);
		findViewById(R.id.hot_words_change).setOnClickListener(this);
		searchInput.setOnEditorActionListener(new BookSearcherEditorListener(this));
		resultList.setOnScrollListener(this);
	}

	final void performSearchFromInput(){
		String keyword = searchInput.getText().toString().trim();
		if (!TextUtils.isEmpty(keyword)) {
			// Blank input requests nothing; prompts come back in onPromptsLoaded.
			searchManager.getKeywordSource().searchPrompts(keyword, this);
		}
	}

	final void showSearchHome() {
		if (historyAdapter.isEmpty()) {
		}
		searchHomeLayout.setVisibility(View.VISIBLE);
		searchResultLayout.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the hot-word tags from the first word when isAppending is false, or from
	 * hotWordOffset when it is true, adding at most 20. With 45 non-empty words, repeated 'change'
	 * taps start batches at 0, 20 and 40, then wrap to 0 because the third batch reaches the end.
	 */
	private void showHotWords(boolean isAppending) {
		if(hotWords != null) {
			hotWordsLayout.removeAllViews();
			if(hotWords.size()>0){
				int i = (!isAppending)? 0 : hotWordOffset;
				for (; i < hotWords.size() && hotWordsLayout.getChildCount()< 20; i++) {
					String word = (String) hotWords.get(i);
					if (!TextUtils.isEmpty(word)) {
						View view = createHistoryTag(word, 1);
						hotWordsLayout.addView(view, new GridLayoutParams(cn.cydevex.ui.DisplayUtil.dpToPx(this, 13),cn.cydevex.ui.DisplayUtil.dpToPx(this, 13)));
					}
				}

				// Continues after the last entry scanned, so skipped empty entries are not shown
				// again.
				hotWordOffset = i;
				if (hotWordOffset >= hotWords.size()) {
					hotWordOffset = 0;
				}
				hotWordsLayout.setCount(3);
		}
		}
	}


	private View createHistoryTag(String title, int isHotBook) {
		int paddingTopAndBottom = cn.cydevex.ui.DisplayUtil.dpToPx(this, 5);
		int paddingLeftAndRight = cn.cydevex.ui.DisplayUtil.dpToPx(this, 8);
		TextView textView = new TextView(this);
		textView.setText(title);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		textView.setBackgroundResource(R.drawable.hot_words_bg);
		textView.setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);
		textView.setTextColor(Color.parseColor("#666666"));
		textView.setTag(isHotBook);
		textView.setOnClickListener(new SuggestionClickListener(this,textView,title));
		return textView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回按钮
			case R.id.back_button:
			finish();
			break;
			//清除搜索内容
			case R.id.clear_input_button:
			searchInput.setText("");
			clearInputButton.setVisibility(View.GONE);
			// 回到搜索首页
			showSearchHome();
			
			// Both the adapter and the keyword source's list are emptied, so the local and fetched
			// results of the previous search are gone before the next one.
			resultAdapter.clear();
			resultAdapter.notifyDataSetChanged();
			//清空搜索返回的列表
			searchManager.getKeywordSource().clear();
			//将其他地方清空
			if (overlayView.getVisibility() == View.VISIBLE) {
				hideRelated();
			}
			break;
			//清空历史搜索
			case R.id.hotword_clear:
			clearHistory();
			break;
			// 热门搜索换一批
			case R.id.hot_words_change:
			showHotWords(true);
			break;
			case R.id.search_button:
			// 清空搜索结果,重新搜索
			resultAdapter.clear();
			onSearchClick();
			//隐藏下拉
			hideRelated();
			break;
			// 跳转到申请增书页面
			case R.id.not_results:
			openApplyInclude();
			break;

			case R.id.ll_rightbutton_ch:
			ActivityAdAppList.start(this);
			break;
			default:
			break;
		}
	}

	final void onSearchClick() {
		String keyword = searchInput.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.show(this, "请输入书名或作者名", Toast.LENGTH_SHORT);
		} else {
			searchKeyword(keyword);
		}
	}

	private void openApplyInclude() {
		// 打开申请增书界面
		Intent intent = new Intent(this, ActivityApplyInclude.class);
		intent.putExtra(ActivityApplyInclude.EXTRA_BOOK_NAME, searchInput.getText().toString());
		startActivity(intent);
	}

	/**
	 * Starts the search on searchManager, fills the adapter with local matches at once, and marks
	 * isSearching so onScroll requests no extra pages. It then refreshes the keyword source,
	 * switches to the result layout, saves the keyword to history and shows a progress overlay
	 * that onLoaded hides.
	 */
	final void searchKeyword(String keyword) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		searchManager.search(keyword);
		// 过滤已同步到本地的书籍
		filterBooks(keyword);

		isSearching = true;
		searchManager.getKeywordSource().refresh();
		searchHomeLayout.setVisibility(View.GONE);
		searchResultLayout.setVisibility(View.VISIBLE);
		saveHistory(keyword);
		ProgressHud.show(ActivityBookSearcher.this);
	}

	/**
	 * Handles both first-page and load-more answers. With results, the adapter reloads the keyword
	 * source, a first page scrolls to the top, the footer shows while hasMore is true and the
	 * empty view shows when the adapter is empty. Without results, a load-more only hides the
	 * footer while a first search shows the empty view. isSearching is cleared in every case.
	 */
	@Override
	public void onLoaded(boolean isLoadingMore, boolean hasResults) {
		loadingDialog.hide();
		isLoading = false;
		ProgressHud.hide(ActivityBookSearcher.this);
		if (hasResults) {
			// The result layout is shown only while the search home is not visible.
			if(searchHomeLayout.getVisibility() != View.VISIBLE)
				searchResultLayout.setVisibility(View.VISIBLE);
			resultAdapter.updateModel(searchManager.getKeywordSource());
			resultAdapter.notifyDataSetChanged();
			if (!isLoadingMore) {
				resultList.setSelection(0);
			}
			boolean hasNext = searchManager.getKeywordSource().hasMore();
			if (hasNext) {
				footerLoader.show();
			} else {
				footerLoader.hide();
			}
			if (resultAdapter.getCount() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			// An empty adapter reports the no-result event; otherwise only a first page reports
			// the overview event, so load-more answers are not counted again.
			if (resultAdapter.getCount() == 0) {
				// kd_P_Searchnoresult 搜索无结果
				StatisticsReporter.reportEvent("kd" + "_P_" + "Searchnoresult");
			} else if (!isLoadingMore) {
				// kd_P_Searchresult 搜索结果总览页
				StatisticsReporter.reportEvent("kd" + "_P_" + "Searchresult");
			}
		} else {
			if (isLoadingMore) {
				footerLoader.hide();
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
			resultAdapter.notifyDataSetChanged();
		}
		isSearching = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == overlayView) {
			hideRelated();
			return true;
		} else {
			return false;
		}

	}

	final void hideRelated() {
		overlayView.setVisibility(View.GONE);
	}

	@Override
	public void onPromptsLoaded(boolean isLoadingMore, String query, ArrayList prompts) {
		if (prompts.size() != 0) {
			relatedWords = prompts;
			showRelated();
			relatedAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last row, footer included, is on screen: 12 rows with first visible 7 and
		// 5 visible gives 7 + 5 = 12. An empty list also matches as 0 == 0 + 0, which leaves the
		// decision to the guards below.
		if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
			if (!isSearching && searchManager.getKeywordSource().hasMore()) {
				isSearching = true;
				searchManager.getKeywordSource().loadMore();
				scrollPage++;
				StatisticsReporter.reportEvent("kd" + "_" + "G04", ""+ scrollPage);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The row's view tag picks the action: a bookshelf item of kind 1 opens its lastChapter as
		// a URI through an ACTION_VIEW intent, and other bookshelf items open in the reader. Local
		// entries open by format, and Book tags open the info screen.
		if (v.getTag() instanceof BookshelfItem) {
			BookshelfEntry book = (BookshelfEntry) v.getTag();
			int bookId = book.getId();
			int kind = ((BookshelfItem)book).kind;
			if(kind == 1){// 打开外部链接
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(((BookshelfItem)book).lastChapter));
				startActivity(intent);
				return;
			}
			ActivityRead.start(this, bookId, BookType.kOnlineBook);
			// 清除更新标记
			if (book.hasNewUpdate()) {
				book.clearNewUpdate();
			}
		} 
			
		if (v.getTag() instanceof cn.cydevex.reader.ui.local_read.bookshelf.BookEntry) {
			cn.cydevex.reader.ui.local_read.bookshelf.BookItem book = (cn.cydevex.reader.ui.local_read.bookshelf.BookItem) v.getTag();
			int bookId = book.getId();
			String path = book.getPath();
			File file = new File(path);
			// A missing file stores the book id and asks about deleting the entry, returning
			// before the click event is reported.
			if (!file.exists()) {
				pendingDeleteIndex = bookId;
				showDeleteDialog(book.getName());
				return;
			} else {
				String format = book.getFormat();
				// Local formats other than epub and txt open nothing, but the click is still
				// reported.
				if (format.equals("epub")) {
					ActivityRead.start(this, bookId, BookType.kLocalEpubBook);
				} else if (format.equals("txt")) {
					ActivityRead.start(this, bookId, BookType.kLocalTxtBook);
				}
			} 
		} else if (v.getTag() instanceof Book) {
			ActivityBookInfo.startByItem(this, (BookItem) v.getTag());
		}
		StatisticsReporter.reportEvent("kd" + "_" + "G03");
	}

	@Override
	public void onChanged() {
		
		// Redraws the hot words from the first word and shows their section whenever hotWords has
		// entries, then returns to the search home while the history list is visible.
		if(hotWords != null && hotWords.size()>0){
			historyLayout.setVisibility(View.VISIBLE);
			historyTitleView.setVisibility(View.VISIBLE);
			showHotWords(false);
		}

		if(historyList.getVisibility() == View.VISIBLE){
			showSearchHome();
		}
	}

	@Override
	public void onCleared() {
		resultAdapter.notifyDataSetChanged();
	}

	private void showRelated() {
		if (overlayView.getVisibility() != View.VISIBLE) {
			overlayView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Matching is a case-sensitive substring test on the local book name or the bookshelf title;
	 * an empty keyword matches every book, since contains("") is always true. Objects of neither
	 * type are skipped.
	 */
	private void filterBooks(String keyword) {
		matchedResults.clear();
		if (keyword.length() > 0) {
			a_2.a(this, "bookshelf_search");
		}
		BookshelfObserver book;
		for (int i = 0; i < allBooks.size(); i++) {
			book = (BookshelfObserver) allBooks.get(i);
			if (book instanceof BookEntry) {
				if (((BookEntry) book).getName().contains(keyword)) {
					matchedResults.add(book);
				}
			} else if (book instanceof BookshelfItem) {
				if (((BookshelfItem)book).getTitle().contains(keyword)) {
					matchedResults.add(book);
				}
			}
		}
		resultAdapter.setItems(matchedResults);
		resultAdapter.notifyDataSetChanged();
	}

	private void loadBookshelf() {

		// Bookshelf items are copied before local books, which sets the order in which filterBooks
		// lists matches.
		allBooks.clear();
		if (bookshelfSource.getCount() > 0) {
			for (int i = 0; i < bookshelfSource.getCount(); i++) {
				bookshelfSource.getItem(i);
				allBooks.add(bookshelfSource.getItem(i));
			}
		}
		if (localBookStore.getCount() > 0) {
			for (int i = 0; i < localBookStore.getCount(); i++) {
				localBookStore.getBook(i);
				allBooks.add(localBookStore.getBook(i));
			}
		}
	}

	// 本地书籍不存在时，删除书籍
	private void showDeleteDialog(String bookname) {

		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int displayHeight = dm.heightPixels;
        float density = dm.density;  
        int densityDpi = dm.densityDpi;  
        LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.local_bookshelf_delete_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.item_key);
		TextView content = (TextView) view.findViewById(R.id.attention_content);
		title.setText("文件无法打开");
		content.setText("该文件已损坏或者已被移除，是否删除书籍信息？");
		// Dialog width is the screen width less 20dp on each side; 1080 px at density 3 gives 1080
		// - 60 * 2 = 960.
		CustomAlertDialog builder = new CustomAlertDialog(this, view, Gravity.CENTER, (screenWidth - (cn.cydevex.ui.DisplayUtil.dpToPx(this, 20))*2));
		view.findViewById(R.id.yes).setOnClickListener(new ConfirmClearListener(this,builder));
		view.findViewById(R.id.no).setOnClickListener(new DismissDialogListener(this,builder));
		builder.show();
	}
}
