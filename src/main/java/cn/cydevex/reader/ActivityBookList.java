/*
 * Shows a bookshelf screen. It merges online shelf entries from BookshelfStore and local books
 * from Bookshelf into one list, orders it newest first, and moves any kind-1 entry to a fixed
 * place. Taps open the reader, open a VIEW intent, or show a missing-file dialog. Callbacks from
 * the store, the local shelf and a file-picker result all rebuild the list through refreshList,
 * which also switches the empty view. On Wi-Fi with ad ids configured, a native ad header is
 * loaded and its content rotates on each resume. Store sync is enabled only between onResume and
 * onPause, and every listener added in setupListeners is removed in onDestroy.
 */
package cn.cydevex.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.util.CommonUtils;
import cn.cydevex.net.NetworkUtil;
import cn.cydevex.reader.model.Book;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.UserSettingCache;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.PushListener;
import cn.cydevex.reader.model.bookshelf.BookshelfEntry;
import cn.cydevex.reader.model.bookshelf.BookshelfItem;
import cn.cydevex.reader.model.bookshelf.BookshelfObserver;
import cn.cydevex.reader.model.bookshelf.BookshelfRefreshListener;
import cn.cydevex.reader.model.bookshelf.BookshelfStore;
import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.ui.local_read.ActivityFileList;
import cn.cydevex.reader.ui.local_read.bookshelf.Bookshelf;
import cn.cydevex.reader.ui.local_read.bookshelf.BookshelfListener;
import cn.cydevex.reader.ui.local_read.bookshelf.BookEntry;
import cn.cydevex.reader.ui.local_read.bookshelf.BookItem;
import cn.cydevex.reader.ui.read.ActivityRead;
import cn.cydevex.reader.ui.read.BookType;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;
import cn.cydevex.reader.ui.widget.DialogBuilder;
import cn.cydevex.reader.ui.widget.KDImageView;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.reader.ui.widget.UserInfoPopup;
import cn.cydevex.ui.widget.ListViewFixed;

import com.androidquery.AQuery;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityBookList extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		OnConfigChangeListener, BooksListener, PushListener,
		BookshelfRefreshListener, BookshelfListener, NativeAD.NativeAdListener {

	private ListViewFixed listView;
	View headerView;
	View adView;
	ShelfListAdapter adapter;
	private BookshelfStore bookshelfStore;
	Bookshelf localBookshelf;
	/**
	 * Holds BookshelfItem (online) and BookEntry (local) objects together, so code reading it
	 * checks the type with instanceof before casting.
	 */
	ArrayList items;
	ArrayList cachedItems;
	int longPressedId; //长按的书的ID
	String longPressedTitle; //长按的书的名称
	int selectedIndex = -1;
	
	/**
	 * Id of a local book whose file was not found, stored before the file-error dialog opens.
	 */
	int missingBookId = -1;
	
	/**
	 * Last value read from the stats model in refreshBadge; showMoreMenu also passes it to the
	 * popup.
	 */
	boolean hasUnread = false;
	private View emptyView;// 书架没有书籍时显示的view
	
	private LinearLayout searchButton,menuButton;
	private ImageView badgeView;
	
	private Handler handler = new Handler();

	// //////////////////////////////////////////////////////////////////////////////////////////
	// 广告条相关字段
	private AQuery adHelper;
	private NativeAD nativeAd;
	List adList;
	/**
	 * Starts at -1 so the first showNextAd call shows ad 0.
	 */
	int adIndex = -1;
	// //////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_list_layout);
		StatisticsReporter.reportEvent("kd_P_BookShelf");
		
		bookshelfStore = Reader.getAppInstance().getLayoutInfo();
		localBookshelf = Reader.getAppInstance().getLocalReader();
		
		// Must exist before loadBooks, which clears and fills it.
		items = new ArrayList();
		loadBooks();
		// findViews must run before setupAdapter and setupAd, because both use listView,
		// headerView and adView.
		findViews();
		setupAdapter();
		setupListeners();
		
		setupAd();
		refreshOperationsIcon();
		
		HideTaskManager.getInstanceWithListener(this).refresh();
	}
	
	public void setupAd() {
		// 挂广告
		if (NetworkUtil.isWifi(this)) {
			GdtAdConfig config = CloudConfigManager.getInstance().gdtConfig;
			if (config != null
					&& !TextUtils.isEmpty(config.gdtAppId)
					&& !TextUtils.isEmpty(config.gdtNativePosId)) {
				loadNativeAd(LayoutInflater.from(this), config.gdtAppId,
						config.gdtNativePosId);
			}
		}
	}
	
	/**
	 * Rebuilds items from scratch, with online entries first and local books after, then sorts.
	 * The store and local shelf are read again on every refresh, so items never keeps stale
	 * entries.
	 */
	private void loadBooks() {
		items.clear();
		if(bookshelfStore.getCount() > 0) {
			for(int i=0;i<bookshelfStore.getCount();i++) {
				bookshelfStore.getItem(i);
				items.add(bookshelfStore.getItem(i));
			}
		}
		if(localBookshelf.getCount() > 0) {
			for(int j=0;j<localBookshelf.getCount();j++) {
				localBookshelf.getBook(j);
				items.add(localBookshelf.getBook(j));
			}
		}
		if(items.size() > 0) {
			sortByTime(items);
			moveFlaggedItem(items);
		}
	}
	
	/**
	 * Finds the last entry with kind 1 and moves it. From index 0–2 it goes to the end of the
	 * list. From an index above 3 it is swapped backward one step at a time until it reaches index
	 * 3. At exactly 3 it stays put. Example: at index 6 the swaps are 5↔6, 4↔5 and 3↔4, so it
	 * lands at 3 and entries 3–5 each shift down by one.
	 */
	private void moveFlaggedItem(ArrayList list) {
		final int count = list.size();
		int index = -1;
		for ( int i = 0; i < count; i ++ ) {
			Object obj = list.get(i);
			if (obj instanceof BookshelfItem) {
				if (((BookshelfItem)obj).kind == 1) {
					index = i;
				}
			}
		}
		
		if (index >= 0 && index < 3) {
			BookshelfObserver flagged = (BookshelfObserver) list.get(index);
			list.remove(index);
			list.add(flagged);
		} else if ( index > 3 ) {
			int tmp = index;
			while (tmp > 3) {
				BookshelfObserver obj = (BookshelfObserver) list.get(tmp - 1);
				list.set(tmp - 1, list.get(tmp));
				list.set(tmp, obj);
				tmp --;
			}
		}
	}

	/**
	 * Selection sort in descending order of getSortTime. For each slot i, the inner loop scans
	 * from the end back to i+1 for the largest time, then swaps it into i. Example: times [5, 9,
	 * 7] become [9, 7, 5].
	 */
	public static void sortByTime(ArrayList list) {
		int count = list.size();
		for (int i = 0; i < count; i++) {
			int index = i;
			for (int j = count - 1; j > i; j--)
				if (getSortTime((BookshelfObserver) list.get(j)) > getSortTime((BookshelfObserver) list
						.get(index)))
					index = j;

			Object tmp = list.get(i);
			list.set(i, list.get(index));
			list.set(index, tmp);
		}

	}

	/**
	 * Online entries sort by timestamp and local books by last-read time. Any other type counts as
	 * 0, so it sinks to the end.
	 */
	private static long getSortTime(BookshelfObserver item) {
		if (item instanceof BookshelfItem) {
			return ((BookshelfItem) item).getTimestamp();
		} else if (item instanceof BookEntry) {
			return ((BookEntry)item).getLastTime();
		}

		return 0;
	}

	@Override
	public void onADLoaded(List adList) {
		// An empty result is ignored, so the header ad stays GONE as set in setupAdapter.
		if (adList.size() > 0) {
			this.adList = adList;
			adView.setVisibility(View.VISIBLE);
			showNextAd();
		}
	}
	
	/**
	 * Does nothing until ads have loaded, which lets onResume call it unconditionally. The modulo
	 * keeps the pick in range. With three ads, adIndex 3 picks ad 0, and on the next call the
	 * index is first reset to -1 and then incremented. The shown ad is reported as exposed against
	 * adView.
	 */
	private void showNextAd() {
		if (adList != null) {
			if (adIndex >= adList.size()) {
				adIndex = -1;
			}
			adIndex ++;
			NativeADDataRef d = (NativeADDataRef) adList.get(adIndex % adList.size());
			adHelper.id(R.id.img_ad_pic).image(d.getIconUrl(), false, true);
			adHelper.id(R.id.text_ad_desc).text(d.getDesc());
			adHelper.id(R.id.text_ad_title).text(d.getTitle());
			d.onExposured(adView);
		}
	}

	@Override
	public void onADStatusChanged(NativeADDataRef arg0) {

	}

	@Override
	public void onNoAD(int arg0) {

	}

	/**
	 * 加载腾讯的广告
	 */
	private void loadNativeAd(LayoutInflater inflater, String gdtAppId, String gdtNativePosId) {
		adHelper = new AQuery(this);
		// The NativeAD instance is created once and reused, while the AQuery helper is replaced on
		// each call. loadAD(20) asks for up to 20 ads, and the result arrives in onADLoaded or
		// onNoAD.
		if (nativeAd == null) {
			nativeAd = new NativeAD(ActivityBookList.this, gdtAppId,
					gdtNativePosId, this);
		}
		adView.setOnClickListener(new AdClickListener(this));
		nativeAd.loadAD(20);
	}

	private void findViews() {
		listView = (ListViewFixed) findViewById(R.id.list);
		// The header is inflated without a parent because it is attached through addHeaderView
		// rather than placed in the layout.
		headerView = LayoutInflater.from(this).inflate(R.layout.bookshelf_ad_layout, null);
		adView = headerView.findViewById(R.id.rl_gdt_container);
		emptyView = findViewById(R.id.pref_blank);
		searchButton = (LinearLayout) findViewById(R.id.btn_search);
		menuButton = (LinearLayout) findViewById(R.id.btn_more);
		badgeView = (ImageView) findViewById(R.id.icon_badge);
	}

	private void setupAdapter() {
		// The header is added before setAdapter, which older Android ListView versions require.
		// The ad starts hidden until ads arrive.
		listView.addHeaderView(headerView);
		adView.setVisibility(View.GONE);
		adapter = new ShelfListAdapter(this);
		listView.setAdapter(adapter);
		
		// Needs adapter and emptyView to be set already, because it updates both.
		refreshList();
	}

	private void setupListeners() {
		Reader.getInstance().getStatsModel().addListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		bookshelfStore.addRefreshListener(this);
		localBookshelf.addListener(this);
		menuButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		CloudConfigManager.getInstance().addListener(this);
	}

	@Override
	public void onMessagesChanged(boolean hasUnread, String content) {
		// A false value does not hide the badge here; the badge is recalculated in refreshBadge on
		// the next resume.
		if (hasUnread) {
			refreshBadge();
		}
	}
	
	private void refreshBadge() {
		try {
			// If the stats model throws, hasUnread keeps its previous value and the badge follows
			// that value.
			hasUnread = Reader.getInstance().getStatsModel().isPushEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (hasUnread) {
			badgeView.setVisibility(View.VISIBLE);
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Resets app state and advances the ad on every return to the screen. Sync is enabled here
		// and disabled again in onPause.
		Reader.getAppInstance().reset();
		showNextAd();
		bookshelfStore.setSyncEnabled(true);
		refreshBadge();
		
		if (Reader.getInstance().getLocalReadManager().needsPreload()) {
			// Preloading is posted 100 ms later rather than run inline in onResume.
			handler.postDelayed(new PreloadRunnable(this), 100);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		bookshelfStore.setSyncEnabled(false);
	}

	@Override
	protected void onDestroy() {
		// Each listener registered in setupListeners is removed here, so the singletons and stores
		// do not keep calling a destroyed activity.
		Reader.getInstance().getStatsModel().removeListener(this);
		CloudConfigManager.getInstance().removeListener(this);
		bookshelfStore.removeRefreshListener(this);
		localBookshelf.removeListener(this);
		adapter.clearItemViews();
		cachedItems.clear();

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back is passed to the parent activity, so this screen expects to be embedded in a
		// hosting activity.
		getParent().onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView arg0, View v, int position, long id) {
		try {
			// The row's tag decides the path. Online entries of kind 1 open lastChapter as a URI
			// through a VIEW intent. Other online entries open the online reader and clear their
			// update flag.
			if (v.getTag() instanceof BookshelfItem) {
				BookshelfEntry item = (BookshelfEntry) v.getTag();
				int bookId = item.getId();
				if (item instanceof BookshelfItem && ((BookshelfItem)item).kind == 1) {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(((BookshelfItem)item).lastChapter));
					startActivity(intent);
					StatisticsReporter.reportEvent("kd_A03");
				} else {
					StatisticsReporter.reportEvent("kd_A07", "" + bookId);
					ActivityRead.start(this, bookId, BookType.kOnlineBook);
					if (item.hasNewUpdate()) {
						item.clearNewUpdate();
					}
				}
			}
			
			// For a local book, the file must still exist at its path. Otherwise the id is kept in
			// missingBookId and a dialog offers to delete the record. Only "epub" and "txt"
			// formats open a reader; any other format does nothing.
			if (v.getTag() instanceof BookEntry) {
					BookItem item = (BookItem) v.getTag();
					int bookId = item.getId();
					String path = item.getPath();
					File file = new File(path);
					if (!file.exists()) {
						missingBookId = bookId;
						showFileErrorDialog(item.getName());
						return;
					}
					StatisticsReporter.reportEvent("kd_A07", "" + bookId);
					StatisticsReporter.reportEvent("kd_A08", "" + bookId);
					String format = item.getFormat();
					if (format.equals("epub")) {
						ActivityRead.start(this, bookId, BookType.kLocalEpubBook);
					} else if (format.equals("txt")) {
						ActivityRead.start(this, bookId, BookType.kLocalTxtBook);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showFileErrorDialog(String bookName) {
	    DisplayMetrics metric = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	    int width = metric.widthPixels; // 屏幕宽度（像素）
	    int height = metric.heightPixels; // 屏幕高度（像素）
	    float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
	    int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		View v = LayoutInflater.from(this).inflate(R.layout.layout_dialog_alert, null);
		TextView txt_title = (TextView)v.findViewById(R.id.txt_title);
		TextView txt_message = (TextView)v.findViewById(R.id.txt_message);
		txt_title.setText("文件无法打开");
		txt_message.setText("该文件已损坏或者已被移除，是否删除书籍信息？");
		// The dialog is the screen width minus 20 dp on each side. For example, if 20 dp converts
		// to 60 px, a 1080 px screen gives a 960 px dialog.
		CustomAlertDialog dialog = new CustomAlertDialog(this,v, Gravity.CENTER, width - cn.cydevex.ui.DisplayUtil.dpToPx(this, 20.0F) * 2);
        View txt_ok = v.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(new ButtonOKListener(this, dialog));

        View txt_cancel = v.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new ButtonCancelListener(this, dialog));
        dialog.show();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView arg0, View v, int position,
			long id) {
		
		// Only online entries other than kind 1 get the long-press menu. The method returns true
		// in every case, so the long press is consumed even when nothing is shown.
		if(v.getTag() instanceof BookshelfItem) {
			BookshelfItem item = (BookshelfItem) v.getTag();
			if(item.kind != 1) {
				longPressedId = item.getId();
				longPressedTitle = item.getTitle();
				showItemMenu(item);
			}
		}
		
		return true;
	}
	
	DialogBuilder dialogBuilder;
	/**
	 * One listener serves all four menu rows. Only the delete and update rows carry the
	 * BookshelfItem as a tag.
	 */
	private View.OnClickListener itemClickListener = new BookListItemClickListener(this);
	
	private void showItemMenu(BookshelfItem item) {
		dialogBuilder = new DialogBuilder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_book_list_longpress, null);
		LinearLayout menuTop = (LinearLayout)view.findViewById(R.id.menu_item_top);
		LinearLayout menuUpdate = (LinearLayout)view.findViewById(R.id.menu_item_update);
		LinearLayout menuDelete = (LinearLayout)view.findViewById(R.id.menu_item_delete);
		LinearLayout menuAutobuy = (LinearLayout)view.findViewById(R.id.menu_item_autobuy);
		menuDelete.setTag(item);
		menuUpdate.setTag(item);
		
        menuTop.setOnClickListener(itemClickListener);
        menuUpdate.setOnClickListener(itemClickListener);
        menuDelete.setOnClickListener(itemClickListener);
        menuAutobuy.setOnClickListener(itemClickListener);
        
        dialogBuilder.setCustomView(view);
        dialogBuilder.show();
	}
	
	@Override
	public void onConfigChanged(boolean hasMessages) {
		// Only the model Bookshelf store is reloaded when the config changes.
		if (bookshelfStore instanceof cn.cydevex.reader.model.bookshelf.Bookshelf) {
			bookshelfStore.reloadAll();
		}
		// The operations icon is re-evaluated for every store type, because the cloud config that
		// drives it may have changed.
		refreshOperationsIcon();
	}

	@Override
	public void onBooksLoaded(final ArrayList books) {
		// A null or empty list leaves the recommendation view as it is.
		if ( books == null || books.size() == 0 ) return;

		StatisticsReporter.reportEvent("kd_A18");

		View rcmdBook = findViewById(R.id.rcmd_book);

		rcmdBook.setVisibility(View.VISIBLE);
		rcmdBook.setOnClickListener(new GuessBookClickListener(this, rcmdBook));

		String title = "";
		// Titles are joined in book-title marks with no separator. For example, books A and B give
		// "《A》《B》".
		for ( int i = 0; i < books.size(); ++i ) {
			Book b = (Book) books.get(i);
			title = title + "《" + b.getName() + "》";
		}

		TextView textView = (TextView) findViewById(R.id.rcmd_title);
		textView.setText(title);
	}

	@Override
	public void onRefresh() {
		refreshList();

	}

	@Override
	public void onBookshelfChanged() {
		refreshList();
	}
	
	private void refreshList() {
		loadBooks();
		adapter.notifyDataSetChanged();
		// When the count is 0 the empty view replaces the list. Otherwise the views are swapped
		// back only if the list is not already visible.
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			if (listView.getVisibility() != View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			openSearch();
			break;
		case R.id.btn_more:
			showMoreMenu();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a menu press opens the menu. Auto-repeats and all other keys
		// go to the default handling.
		if (event.getRepeatCount() == 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				showMoreMenu();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void openSearch() {
		StatisticsReporter.reportEvent("kd_A04");
		Intent intent = new Intent();
		intent.setClass(this, ActivityBookSearcher.class);
		// The boolean "searchtype" extra is passed to the search screen.
		intent.putExtra("searchtype", true);
		startActivity(intent);
	}
	
	private void showMoreMenu() {
		StatisticsReporter.reportEvent("kd_A05");
		UserInfoPopup menuPopup = new UserInfoPopup(this, hasUnread);
		menuPopup.setUserInfo(AccountManager.getInstance().isLoggedIn(), AccountManager.getInstance().getNickname());
		menuPopup.setClickListener(new AccountMenuClickListener(this, menuPopup));
		menuPopup.show();
	}
	
	/**
	 * Without a connection, only a toast is shown. The first time through (setting still "0"), a
	 * warning dialog is shown and the setting is then saved as "1", whichever button is pressed.
	 * After that, Wi-Fi starts the shelf load at once, while other networks ask for confirmation
	 * first. ButtonOk1Listener handles the confirmed download in both dialog paths.
	 */
	final void downloadAll() {
        if(!NetworkUtil.isConnected(this)) {
        	ToastUtil.show(this, "网络未连接,请连接后重试", Toast.LENGTH_LONG);
        } else {
        	if (UserSettingCache.getInstance().getSetting("setBookshelfDownallDlalog", "0").equals("0")) {
				DisplayMetrics metric = new DisplayMetrics();
			    getWindowManager().getDefaultDisplay().getMetrics(metric);
			    int width = metric.widthPixels; // 屏幕宽度（像素）
				View v = LayoutInflater.from(this).inflate(R.layout.layout_dialog_alert, null);
				TextView txt_title = (TextView)v.findViewById(R.id.txt_title);
				TextView txt_message = (TextView)v.findViewById(R.id.txt_message);
				String message;
				// On a non-Wi-Fi connection the warning adds that data traffic will be used.
				if (NetworkUtil.isWifi(this)) {
					message = "下载当前书架中所有作品章节，将占用空间，请谨慎操作。";
				} else {
					message = "下载当前书架中所有作品章节，将耗费流量并占用空间，请谨慎操作。";
				}
				txt_title.setText("一键下载");
				txt_message.setText(message);
				TextView txt_ok = (TextView)v.findViewById(R.id.txt_ok);
				txt_ok.setText("下载");
				CustomAlertDialog dialog = new CustomAlertDialog(this,v, Gravity.CENTER, width - cn.cydevex.ui.DisplayUtil.dpToPx(this, 20.0F) * 2);
		        txt_ok.setOnClickListener(new ButtonOk1Listener(this, dialog));
		        View txt_cancel = v.findViewById(R.id.txt_cancel);
		        txt_cancel.setOnClickListener(new ButtonCancelListener(this, dialog));
		        dialog.show();
		        UserSettingCache.getInstance().putSetting("setBookshelfDownallDlalog", "1");
        	} else {
				if (NetworkUtil.isWifi(this)) {
					Reader.getInstance().getLayoutInfo().load();
				} else {
					DisplayMetrics metric = new DisplayMetrics();
				    getWindowManager().getDefaultDisplay().getMetrics(metric);
				    int width = metric.widthPixels; // 屏幕宽度（像素）
					View v = LayoutInflater.from(this).inflate(R.layout.layout_dialog_alert, null);
					TextView txt_title = (TextView)v.findViewById(R.id.txt_title);
					TextView txt_message = (TextView)v.findViewById(R.id.txt_message);
					String message = "当前处于非WIFI环境，是否一键下载书架中所有作品？";
					txt_title.setText("一键下载");
					txt_message.setText(message);
					TextView txt_ok = (TextView)v.findViewById(R.id.txt_ok);
					txt_ok.setText("下载");
					CustomAlertDialog dialog = new CustomAlertDialog(this,v, Gravity.CENTER, width - cn.cydevex.ui.DisplayUtil.dpToPx(this, 20.0F) * 2);
			        txt_ok.setOnClickListener(new ButtonOk1Listener(this, dialog));
			        View txt_cancel = v.findViewById(R.id.txt_cancel);
			        txt_cancel.setOnClickListener(new ButtonCancelListener(this, dialog));
			        dialog.show();
				}
        	}
        }
	}
	
	/**
	 * Switches to the list only when the empty view is showing. refreshList then decides the final
	 * visibility from the adapter count.
	 */
	private void hideEmptyState() {
		if(emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	final void openLocalFiles() {
		StatisticsReporter.reportEvent("kd_A06");
		Intent intent = new Intent(this, ActivityFileList.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// -1 is Activity.RESULT_OK. The request code is not checked, so any successful result
		// refreshes the shelf.
		if (resultCode == -1) {
			hideEmptyState();
			refreshList();
		}
	}

	void deleteItem(BookshelfObserver item) {
		// An online entry first recycles its cached page in app storage, then is removed from the
		// store by id. A local book has its files deleted before its record. Any other type only
		// shows a failure toast.
		if (item instanceof BookshelfItem) {
			Reader
					.getAppInstance()
					.getStorage()
					.getPage(((BookshelfItem) item).getId())
					.recycle();
			bookshelfStore.remove(((BookshelfItem) item).getId());
			ToastUtil.show(this, "《 " + ((BookshelfItem) item).getTitle()
					+ " 》已删除", Toast.LENGTH_SHORT);
		} else if (item instanceof BookEntry) {
			localBookshelf.deleteBookFiles(((BookEntry) item).getId());
			localBookshelf.removeBook(((BookEntry) item).getId());
			ToastUtil.show(this, "《 " + ((BookEntry) item).getName() + " 》已删除",
					Toast.LENGTH_SHORT);
		} else {
			ToastUtil.show(this, "删除失败", Toast.LENGTH_SHORT);
		}
	}

	public static void shareApp(Context ctx, String id) {
		MobclickAgent.onEvent(ctx, id);
		try {
			// The "shareapp" online config parameter replaces the built-in share text when it is
			// non-empty. Failures, such as no app handling ACTION_SEND, are caught and printed.
			String shareUrl = MobclickAgent.getConfigParams(ctx, "shareapp");
			if (CommonUtils.isEmpty(shareUrl)) {
				shareUrl = "@快读免费小说 - 看小说必备神器，不解释，谁用谁知道！http://www.myapp.com/appdetail/a/618539?g_f=990935";
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
			ctx.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
	
	/***
	 * 动态更新运营活动的入口ICON
	 */
	public void refreshOperationsIcon() {
		KDImageView iv = (KDImageView) this.findViewById(R.id.operations_icon);
		// The id of the last-clicked operation is stored as a string. A missing value gives -1,
		// and a value that does not parse leaves the -1 default.
		SharedPreferences sp=this.getSharedPreferences("OperationsInfoId",Context.MODE_PRIVATE);
		int lastClickOperationsId=-1;
		try {
			lastClickOperationsId=Integer.parseInt(sp.getString("mOperationsInfoId", "-1"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		final BookshelfIconConfig config = CloudConfigManager.getInstance().bookshelfIconConfig;
		if(config != null){
			// The icon is shown only when the campaign has not ended, differs from the
			// last-clicked id, and has movementType 1. If config is present but these checks fail,
			// the icon's visibility is left unchanged; only a null config hides it.
			if(config.endTime > System.currentTimeMillis() && lastClickOperationsId != config.movementId && config.movementType ==1){
				iv.setVisibility(View.VISIBLE);
				iv.setImageUrl(config.imageUrl);
				iv.setOnClickListener(new OperationsBannerClickListener(this,config,iv));
			}
		}else{
			iv.setVisibility(View.GONE);
		}
	}
	
	

}
