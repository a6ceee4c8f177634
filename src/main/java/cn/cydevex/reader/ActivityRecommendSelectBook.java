/*
 * Lets the user search for books to add to a recommendation list; the info screen starts it for
 * result with the list's id. The search engine and its result object come from the shared Reader
 * instance, and this activity registers on that result to receive refreshResults and onSearchDone.
 * A search hides the keyboard, shows progress, sets the keyword and starts the query; the footer
 * button fetches more while results remain. Managed dialog 13 edits the recommendation text for
 * selectedBook, and leaving through back or bn_back returns RESULT_OK only when hasResultChanged
 * is true.
 */
package cn.cydevex.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.reader.data.BookSearchEngine;
import cn.cydevex.reader.data.BookSearchListener;
import cn.cydevex.reader.data.BookSearchResult;
import cn.cydevex.reader.data.RecommendBook;
import cn.cydevex.reader.model.Reader;

public class ActivityRecommendSelectBook extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BookSearchListener
{
	cn.cydevex.ui.widget.LoadingDialog loadingDialog;
	SearchResultAdapter resultAdapter;
	private ListFooterView footerView;
	BookSearchEngine searchEngine;
	BookSearchResult searchResult;
	SearchResultHandler searchHandler;

	RecommendBook selectedBook;
	cn.cydevex.reader.data.RecommendList recommendList;
	private View editDialogView;
	EditText editInput;
	Dialog editDialog;
	/**
	 * Read only by onBackPressed: when true the caller gets RESULT_OK, otherwise it gets the
	 * default result.
	 */
	boolean hasResultChanged = false;
	
	/**
	 * Uses the extra key "recommend_id", which differs from the info screen's key; onCreate reads
	 * it with a default of 0.
	 */
	public static final void start(Activity activity, int recommendListId, int requestCode)
	{
		Intent intent = new Intent(activity, ActivityRecommendSelectBook.class);
		intent.putExtra("recommend_id", recommendListId);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The keyboard is hidden before the progress dialog appears; onSearchDone dismisses that
	 * dialog whether or not the search succeeds.
	 */
	private void search(String keyWord)
	{
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(searchInput.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

		loadingDialog.show("搜索中");
		searchEngine.setKeyword(keyWord);
		searchEngine.getResult().startQuery();
	}
	
	private ListView resultList;
	EditText searchInput;
	private View clearButton;
	private TextView countText;
	
	private void bindViews()
	{
		resultList = (ListView)findViewById(R.id.result_list);
		searchInput = (EditText)findViewById(R.id.search_input);
		clearButton = findViewById(R.id.bn_clear);
		countText = (TextView)findViewById(R.id.count_text);
	}
	
	/**
	 * The footer stays hidden until a successful search reports more results.
	 */
	private void initList()
	{
		footerView = new ListFooterView(this, resultList);
		resultList.addFooterView(footerView);
		footerView.hideButton();
		resultAdapter = new SearchResultAdapter(this);
		resultList.setAdapter(resultAdapter);
	}
	
	private void bindListeners()
	{
		clearButton.setOnClickListener(this);
		findViewById(R.id.bn_search).setOnClickListener(this);
		findViewById(R.id.bn_back).setOnClickListener(this);
		footerView.findViewById(R.id.bn_text_footer_default).setOnClickListener(new SearchMoreListener(this));
		// Removed again in onDestroy, so the shared result does not keep calling a finished
		// activity.
		searchEngine.getResult().addListener(this);
		resultList.setOnItemClickListener(this);
	}
	
	final void hideKeyboard()
	{
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(editInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * The count line is hidden once the adapter is empty, for example after a clear. This callback
	 * can hide the "more" footer but never shows it; only onSearchDone does that.
	 */
	@Override
	public void refreshResults()
	{
		resultAdapter.notifyDataSetChanged();
		if(resultAdapter.isEmpty())
			countText.setVisibility(View.GONE);
		if(!searchEngine.getResult().hasMore())
			footerView.hideButton();
	}
	
	/**
	 * A failed search only dismisses the dialog and leaves the list and count as they were. On
	 * success with 42 matches the count reads "共找到42个结果" (42 results found). An appended page
	 * keeps the scroll position, while a new search jumps back to the top.
	 */
	@Override
	public void onSearchDone(boolean appending, boolean success)
	{
		loadingDialog.dismiss();
		if(success)
		{
			countText.setText("共找到" + Integer.valueOf(searchEngine.getResult().getCount()).toString() + "个结果");
			countText.setVisibility(View.VISIBLE);
			resultAdapter.notifyDataSetChanged();
			if(!appending)
				resultList.setSelection(0);
			if(searchEngine.getResult().hasMore())
				footerView.showButton();
			else
				footerView.hideButton();
		}
	}

	@Override
	public void onBackPressed()
	{
		if(hasResultChanged)
			setResult(RESULT_OK);
		finish();
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bn_back:
			onBackPressed();
			break;
		case R.id.bn_search:
			// Keywords that are empty after trimming are ignored, so a blank search never starts.
			String keyWord = searchInput.getText().toString().trim();
			if(keyWord.length() != 0)
				search(keyWord);
			break;
		// Empties both the input and the shared result, then raises the keyboard for a new
		// keyword.
		case R.id.bn_clear:
			searchInput.setText("");
			searchEngine.getResult().clear();

			InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchInput, 0);
			break;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recommend_select_book);
		
		Intent intent = this.getIntent();
		recommendList = Reader.getInstance().getRecommendManager().getRecommendList(intent.getIntExtra("recommend_id", 0));
		searchEngine = Reader.getInstance().getBookSearchEngine();
		searchResult = searchEngine.getResult();
		loadingDialog = new cn.cydevex.ui.widget.LoadingDialog(this);

		bindViews();
		initList();
		bindListeners();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id)
		{
		// Also creates searchHandler, so the handler exists only after this dialog has first been
		// built; onPrepareDialog relies on it.
		case 13:
			ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
			builder = new AlertDialog.Builder(contextThemeWrapper);
			
			searchHandler = new SearchResultHandler(this);
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			editDialogView = layoutInflater.inflate(R.layout.dialog_edit_recommend, null, false);
			editInput = (EditText)editDialogView.findViewById(R.id.input);
			SearchEditDialogListener editDialogListener = new SearchEditDialogListener(this);
			editDialogView.findViewById(R.id.bn_submit).setOnClickListener(editDialogListener);
			editDialogView.findViewById(R.id.bn_cancel).setOnClickListener(editDialogListener);
			builder.setView(editDialogView);
			dialog = editDialog = builder.create();
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy()
	{
		resultAdapter.release();
		super.onDestroy();
		searchEngine.getResult().removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// This list has no header, so no position offset is needed, unlike the info screen.
		ActivityBookInfo.start(this, (RecommendBook) view.getTag());
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
		// Runs before each showing: it puts the selected book's title in the reused view and sends
		// message 0 to searchHandler with a 200 ms delay.
		case 13:
			TextView titleText = (TextView) editDialogView.findViewById(R.id.title_text);
			titleText.setText(selectedBook.getTitle());
			searchHandler.sendEmptyMessageDelayed(0, 200);
			break;
		}
	}
}
