/*
 * Searches books by keyword so one can be added, with a short recommendation text, to a
 * recommendation list. The RecommendItem arrives through the static pendingItem set by start.
 * Searches go through the app's SearchSource, whose keyword BookList reports back to this activity
 * as a BookListListener (onLoaded, onCleared) and, for typed-ahead suggestions, as a
 * PromptCallback (onPromptsLoaded). Tapping a result opens book details, while showAddDialog
 * overlays an EditAlertView for targetBook whose confirm button calls bookList.updateBook. Once a
 * book has been added, leaving through onBackPressed returns RESULT_OK to the caller.
 */
package cn.cydevex.reader.ui.recommend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.ActivityBookInfo;
import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.EditAlertView;
import cn.cydevex.reader.EditLeftClickListener;
import cn.cydevex.reader.EditRightClickListener;
import cn.cydevex.reader.LoadMoreFooterView;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.BookList;
import cn.cydevex.reader.model.BookListListener;
import cn.cydevex.reader.model.PromptCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.model.search.SearchSource;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ListViewFixed;
import cn.cydevex.ui.widget.ProgressHudController;

import java.util.ArrayList;

public class ActivitySelectBookFromSearch extends BaseActivity implements View.OnClickListener,
                                                                     View.OnTouchListener,
                                                                     AdapterView.OnItemClickListener, EditLeftClickListener, EditRightClickListener, BookListListener, PromptCallback {
	/**
	 * Handoff from start to onCreate, shared by all instances and kept until the next start call.
	 */
	private static RecommendItem pendingItem;
	private ListViewFixed resultList;
	RecommendItem bookList;
	SearchSource searchManager;
	BookList searchModel;
	EditText searchInput;
	View clearButton;
	TextView resultCount;
	ProgressHudController progressDialog;
	private LoadMoreFooterView footer;
	/**
	 * Starts empty and is replaced by each non-empty prompt list that onPromptsLoaded receives.
	 */
	ArrayList suggestions = new ArrayList();
	private SearchResultAdapter resultAdapter;
	private SearchHistoryAdapter suggestionAdapter;
	private View suggestionPanel;
	private ListView suggestionList;
	private EditAlertView inputDialog;
	SearchHandler keywordAdapter;
	EditText dialogInput;
	Dialog dialog;
	private View dialogView;
	/**
	 * Book the add overlay works on; showAddDialog and onEditRightClick dereference it, so it must
	 * be set before either runs.
	 */
	BookItem targetBook;
	/**
	 * Set on the first confirmed add and never cleared here; onBackPressed turns it into
	 * RESULT_OK.
	 */
	private boolean bookAdded = false;
	/**
	 * Set when a result row is tapped and cleared whenever a load finishes in onLoaded.
	 */
	boolean itemClicked = false;
	
	private TextWatcher searchWatcher = new SearchTextWatcher(this);
	
	public static final void start(Activity activity, RecommendItem book, int requestCode) {
		pendingItem = book;
		activity.startActivityForResult(new Intent(activity, ActivitySelectBookFromSearch.class),
				requestCode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_book_from_search);
		
		bookList = pendingItem;
		
		searchManager = Reader.getAppInstance().getBookInfo();
		searchModel = searchManager.getKeywordSource();
		
		progressDialog = new ProgressHudController(this);
		
		// initAdapters needs resultList from initViews, and bindListeners needs the footer built
		// in initAdapters, so these three calls must keep this order.
		this.initViews();
		this.initAdapters();
		this.bindListeners();
	}
	
	@Override
	protected void onDestroy() {
		resultAdapter.clearViews();
		super.onDestroy();
		
		// The keyword source comes from the app-wide SearchSource, so the listener added in
		// bindListeners is removed here to stop it reporting to this finished activity.
		this.searchManager.getKeywordSource().removeListener(this);
	}
	
	private void initViews() {
		this.resultList = (ListViewFixed) this.findViewById(R.id.resultList);
		this.searchInput = (EditText) this.findViewById(R.id.searchKeyword);
		this.clearButton = this.findViewById(R.id.clearKeyword);
		this.resultCount = (TextView) this.findViewById(R.id.resultCount);
		this.suggestionPanel = this.findViewById(R.id.suggestionPanel);
		this.suggestionList = (ListView) this.findViewById(R.id.suggestionList);
	}
	
	private void initAdapters() {
		this.footer = new LoadMoreFooterView(this, this.resultList);
		// The footer is added before setAdapter, which ListView required on older Android
		// versions, and stays hidden until a load reports more pages.
		this.resultList.addFooterView(footer);
		this.footer.hide();
		
		this.resultAdapter = new SearchResultAdapter(this);
		this.resultList.setAdapter(this.resultAdapter);
		
		this.suggestionAdapter = new SearchHistoryAdapter(this);
		this.suggestionList.setAdapter(this.suggestionAdapter);
	}
	
	private void bindListeners() {
		this.clearButton.setOnClickListener(this);
		this.findViewById(R.id.searchButton).setOnClickListener(this);
		this.findViewById(R.id.backButton).setOnClickListener(this);
		this.footer.findViewById(R.id.loadMore).setOnClickListener(new LoadMoreClickListener(this));
		
		this.searchManager.getKeywordSource().addListener(this);
		
		this.resultList.setOnItemClickListener(this);
		
		this.searchInput.addTextChangedListener(this.searchWatcher);
		
		this.suggestionList.setOnItemClickListener(new SearchItemClickListener(this));
	}
	
	/**
	 * Suggestions are requested only for non-blank trimmed text; they come back through
	 * onPromptsLoaded.
	 */
	final void doSearch() {
		String keyword = this.searchInput.getText().toString().trim();
		
		if (!TextUtils.isEmpty(keyword)) {
			this.searchManager.getKeywordSource().searchPrompts(keyword, this);
		}
	}
	
	final void hideSuggestions() {
		suggestionPanel.setVisibility(View.GONE);
	}

	/**
	 * After the source is emptied, the list is redrawn, the result count is hidden once no rows
	 * remain, and the footer is hidden when no further page exists.
	 */
	@Override
	public void onCleared() {
		this.resultAdapter.notifyDataSetChanged();
		if (resultAdapter.isEmpty()) {
			resultCount.setVisibility(View.GONE);
		}
		if (!(searchManager.getKeywordSource().hasMore())) {
			footer.hide();
		}
	}
	
	@Override
	public void onLoaded(boolean loadMore, boolean success) {
		progressDialog.hide();
		itemClicked = false;
		if (success) {
			// With getTotal() returning 12, the label reads 共找到12个结果.
			resultCount.setText("共找到" + Integer.valueOf(searchManager.getKeywordSource().getTotal()).toString() + "个结果");
			resultCount.setVisibility(View.VISIBLE);
			resultAdapter.notifyDataSetChanged();
		
			// A fresh search jumps back to the first row, while a next-page load keeps the current
			// scroll position.
			if (!loadMore) {
				resultList.setSelection(0);
			}
			
			if (this.searchManager.getKeywordSource().hasMore()) {
				footer.show();
			} else {
				footer.hide();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backButton:
				onBackPressed();
				break;
			case R.id.clearKeyword:
				// Empties the box and the source, then raises the keyboard so a new keyword can be
				// typed at once.
				searchInput.setText("");
				searchManager.getKeywordSource().clear();
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchInput, 0);
				break;
			case R.id.searchButton:
				// The suggestion panel closes first; blank or whitespace-only text starts no
				// search.
				hideSuggestions();
				String keyword = searchInput.getText().toString().trim();
				if (keyword.length() != 0) {
					startSearch(keyword);
				}
				break;
		}
	}
	
	final void startSearch(String keyword) {
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// The HUD stays up until onLoaded hides it, whether the load succeeds or fails.
		progressDialog.showMessage("搜索中");
		this.searchManager.search(keyword);
		// search(keyword) is called on the manager before its keyword source is refreshed, and the
		// results arrive later through onLoaded.
		this.searchManager.getKeywordSource().refresh();
	}

	@Override
	public void onPromptsLoaded(boolean success, String prompt, ArrayList list) {
		// An empty list leaves the previous suggestions and the panel as they were.
		if (list.size() == 0) {
			return;
		}
		this.suggestions = list;
		this.showSuggestions();
		suggestionAdapter.notifyDataSetChanged();
	}
	
	private void showSuggestions() {
		// The panel is made visible and its margins are set again on each call, so the panel's top
		// margin always equals sg_margin_top plus sg_search_view_height.
		if (this.suggestionPanel.getVisibility() != View.VISIBLE) {
			this.suggestionPanel.setVisibility(View.VISIBLE);
		}
		
		FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) this.suggestionList.getLayoutParams();
		listParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.sg_margin_left);
		listParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.sg_margin_right);
		this.suggestionList.setLayoutParams(listParams);
		
		FrameLayout.LayoutParams panelParams = (FrameLayout.LayoutParams) this.suggestionPanel.getLayoutParams();
		panelParams.topMargin = (getResources().getDimensionPixelSize(R.dimen.sg_margin_top) + getResources().getDimensionPixelSize(R.dimen.sg_search_view_height));
		this.suggestionPanel.setLayoutParams(panelParams);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog is built on a Theme_Light context, so it takes that theme's styling rather
		// than the activity's own.
		Context ctx = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		
		AlertDialog d = null;
		
		switch (id) {
		// Only id 13 builds a dialog; its cancel and search buttons share one
		// SearchDismissListener, and the EditText and dialog are kept in dialogInput and dialog.
		// Any other id returns null, so no dialog is made for it.
		case 13:
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			keywordAdapter = new SearchHandler(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			this.dialogView = inflater.inflate(R.layout.bookshelf_add_item_dialog, null, false);
			this.dialogInput = (EditText) dialogView.findViewById(R.id.keywordSearch);
			
			SearchDismissListener l = new SearchDismissListener(this);
			
			dialogView.findViewById(R.id.cancelButton).setOnClickListener(l);
			dialogView.findViewById(R.id.doSearch).setOnClickListener(l);
			builder.setView(dialogView);
			d = builder.create();
			dialog = d;
			break;
		default:
			d = null;
			break;
		}
		return d;
	}
	
	@Override
	public void onBackPressed() {
		// RESULT_OK is set only after at least one confirmed add; otherwise the caller gets the
		// default result.
		if (this.bookAdded) {
			this.setResult(Activity.RESULT_OK);
		}
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		itemClicked = true;
		// Result rows carry their BookItem as the view tag, which is passed straight to the
		// details screen.
		ActivityBookInfo.startByItem(this, (BookItem) view.getTag());
	}
	
	final void showAddDialog() {
		String bookTitle = targetBook.getName();
		// Any earlier overlay is removed from root before a new full-size one, titled with
		// targetBook's name, is added.
		if (inputDialog != null) {
			((ViewGroup) this.findViewById(R.id.root)).removeView(inputDialog);
		}
		inputDialog = new EditAlertView(this, bookTitle, "请输入推荐语", "取消", "确定");
		inputDialog.setOnTouchListener(this);
		inputDialog.setOnLeftClickListener(this);
		inputDialog.setOnRightClickListener(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		FrameLayout frameLayout = (FrameLayout)this.findViewById(R.id.root);
		frameLayout.addView(inputDialog, layoutParams);
		inputDialog.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (inputDialog == null) {
			return false;
		}
		if (v == inputDialog) {
			return true;
		}
		return false;
	}

	@Override
	public void onEditLeftClick(View v) {
		// 取消
		inputDialog.inputView.getText().clear();
		this.inputDialog.setVisibility(View.GONE);
	}

	@Override
	public void onEditRightClick(View v) {
		// 确定
		String keyword = inputDialog.inputView.getText().toString().trim();
		// Set before the list is updated, so leaving afterwards through onBackPressed returns
		// RESULT_OK.
		bookAdded = true;
		bookList.updateBook(targetBook, keyword);
		// Redraws the result rows after the recommendation list has changed.
		resultAdapter.notifyDataSetChanged();
		ToastUtil.show(this, targetBook.getName() + "已添加", Toast.LENGTH_SHORT);
		this.inputDialog.setVisibility(View.GONE);
	}
}
