/*
 * Lists the user's bookshelf entries so one can be picked for a recommendation list, and opens
 * book details when a row is tapped. The RecommendItem to fill arrives through a static field that
 * start sets before launching, and onCreate copies it into selectedBook. showSearchDialog lays an
 * EditAlertView over the root FrameLayout for the bookList entry. Its confirm button passes the
 * typed text and bookList to selectedBook.updateBook, and its cancel button clears the field and
 * hides the overlay. The search button hands the same RecommendItem on to
 * ActivitySelectBookFromSearch.
 */
package cn.cydevex.reader.ui.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.cydevex.reader.ActivityBookInfo;
import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.EditAlertView;
import cn.cydevex.reader.EditLeftClickListener;
import cn.cydevex.reader.EditRightClickListener;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Book;
import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.bookshelf.BookshelfEntry;
import cn.cydevex.reader.model.bookshelf.BookshelfStore;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;

import java.util.ArrayList;

public class ActivitySelectBookFromBookList extends BaseActivity implements View.OnClickListener,
                                                                     View.OnTouchListener,
                                                                     AdapterView.OnItemClickListener, EditLeftClickListener, EditRightClickListener {
	/**
	 * Shared by all instances and written only by start, so it keeps the last item passed there
	 * until the next call.
	 */
	private static RecommendItem pendingItem;
	RecommendItem selectedBook;
	BookshelfStore bookStore;
	ArrayList books;
	
	/**
	 * Entry the overlay acts on; showSearchDialog and onEditRightClick both dereference it, so it
	 * must be set before either runs.
	 */
	BookItem bookList;
	private ListView listView;
	private EditAlertView inputDialog;
	private BookListAdapter adapter;
	
	/**
	 * Stores book in pendingItem before the activity is launched, so onCreate can read it;
	 * requestCode goes unchanged to startActivityForResult.
	 */
	public static final void start(Activity activity, RecommendItem book, int requestCode) {
		pendingItem = book;
		activity.startActivityForResult(new Intent(activity, ActivitySelectBookFromBookList.class),
				requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_book_from_booklist);
		
		bookStore = Reader.getAppInstance().getLayoutInfo();
		selectedBook = pendingItem;
		
		this.initViews();
	}
	
	private void initViews() {
		this.listView = (ListView) this.findViewById(R.id.bookList);
		this.adapter = new BookListAdapter(this);
		this.listView.setAdapter(adapter);
		
		this.findViewById(R.id.searchButton).setOnClickListener(this);
		this.findViewById(R.id.backButton).setOnClickListener(this);
		this.listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.searchButton) {
			// Forwards the same RecommendItem with request code 1, so books added from search go
			// into the same list.
			ActivitySelectBookFromSearch.start(this, selectedBook, 1);
		}
		if (v.getId() == R.id.backButton) {
			this.finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes the event, so touches on the overlay do not reach the list beneath.
		return true;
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
		DisplayUtil.hideKeyboard(this);
		// Trimmed overlay text becomes the recommendation words for bookList; a blank field gives
		// an empty string.
		String keyword = inputDialog.inputView.getText().toString().trim();
		selectedBook.updateBook(bookList, keyword);
		adapter.notifyDataSetChanged();
		ToastUtil.show(this, bookList.getName() + "已添加", Toast.LENGTH_SHORT);
		this.inputDialog.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// 点击书跳转到书的详情
		BookshelfEntry item = (BookshelfEntry) view.getTag();
		// Each row carries its BookshelfEntry as the view tag; its id, title and chapter count
		// build the Book that the details screen opens.
		ActivityBookInfo.startByItem(this, new Book(item.getId(), item.getTitle(), item.getChapterCount()));
	}
	
	final void showSearchDialog() {
		String bookTitle = bookList.getName();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// An overlay still attached to root is removed before a new one is added, so repeated
		// calls never stack two overlays.
		if (inputDialog != null && inputDialog.getParent() != null) {
			FrameLayout frameLayout = (FrameLayout)this.findViewById(R.id.root);
			frameLayout.removeView(inputDialog);
		}
		inputDialog = new EditAlertView(this, bookTitle, "请输入推荐语", "取消", "确定");
		FrameLayout frameLayout = (FrameLayout)this.findViewById(R.id.root);
		frameLayout.addView(inputDialog, layoutParams);
		// Only this class's onTouch sees these touches, and it returns true.
		inputDialog.setOnTouchListener(this);
		inputDialog.setOnLeftClickListener(this);
		inputDialog.setOnRightClickListener(this);
		inputDialog.setVisibility(View.VISIBLE);
	}
}
