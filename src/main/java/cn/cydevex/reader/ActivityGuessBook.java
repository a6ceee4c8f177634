/*
 * Shows a list of suggested books held by the HideTaskManager singleton, with a count above it. A
 * tap opens that book's info page; the refresh button starts AddBooksRunnable on a new thread with
 * the current book count and a progress HUD. Each action also reports an analytics event through
 * StatisticsReporter.
 */
package cn.cydevex.reader;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.bookshelf.BookshelfStore;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.ui.widget.ListViewFixed;
import cn.cydevex.ui.widget.ProgressHudController;

import java.util.ArrayList;

public class ActivityGuessBook extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	private ListViewFixed bookList;
	GuessBookAdapter guessAdapter;
	
	TextView countText;
	BookshelfStore guessModel;
	ArrayList guessBooks;
	/**
	 * Created with the activity on the main thread, so runnables posted to it from a worker thread
	 * run on the UI thread.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guess_book);		
		guessModel = Reader.getInstance().getLayoutInfo();
		// The list object itself is kept, not a copy, so books added to it elsewhere are visible
		// here.
		guessBooks = HideTaskManager.getInstance().getBooks();
		findViewById(R.id.nav_left_back).setOnClickListener(this);
		findViewById(R.id.b_refresh).setOnClickListener(this);
		countText = (TextView) findViewById(R.id.count);
		countText.setText("共" + guessBooks.size() + "本");
		bookList = (ListViewFixed) findViewById(R.id.book_list);
		guessAdapter = new GuessBookAdapter(this);
		bookList.setAdapter(guessAdapter);
		bookList.setOnItemClickListener(this);
		StatisticsReporter.reportEvent("kd_P_recommendforyou");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		StatisticsReporter.reportEvent("kd_A22");
		// position indexes guessBooks directly, so the adapter must list the same books in the
		// same order.
		ActivityBookInfo.startByItem(this, (BookItem) guessBooks.get(position));				
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left_back:
			finish();
			break;
		case R.id.b_refresh:
			StatisticsReporter.reportEvent("kd_A21");
			refreshBooks();
			break;			
		}
	}
	
	// Loads more books on a background thread while a progress indicator is shown
	private void refreshBooks() {
		ProgressHudController hud = new ProgressHudController(this);
		hud.showMessage("");
		int seenCount = guessBooks.size();
		Runnable r = new AddBooksRunnable(this, seenCount, hud);
		Thread t = new Thread(r);
		t.start();
	}
}
