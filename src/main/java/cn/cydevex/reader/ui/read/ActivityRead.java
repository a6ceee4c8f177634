/*
 * Hosts the reading screen: it resolves a book from the intent's id and type, hands it to
 * ViewBookContentMgr for paging, and layers menus and settings panels on top through an
 * OverlayManager keyed by integer ids. onCreate must run loadBook, then bindViews,
 * applyOrientation, setupViews and setListeners in that order, because each step uses views or
 * objects the earlier ones set. The book and the shared ReaderSettings call back into this
 * activity through the listener interfaces it implements, and those callbacks push brightness,
 * colours, day mode, progress and fullscreen changes out to the views. Key, touch and back input
 * goes first to any open overlay and otherwise turns pages or leaves the book.
 */
package cn.cydevex.reader.ui.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.util.Logger;
import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.NetworkUtil;
import cn.cydevex.reader.ActivityBookCatalog;
import cn.cydevex.reader.ActivityBookInfo;
import cn.cydevex.reader.ActivityReportError;
import cn.cydevex.reader.CloudConfigManager;
import cn.cydevex.reader.GdtAdConfig;
import cn.cydevex.reader.R;
import cn.cydevex.reader.TwoButtonAlertView;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ReaderCallback;
import cn.cydevex.reader.model.ReaderSettings;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.cache.Page;
import cn.cydevex.reader.model.cache.PageStateListener;
import cn.cydevex.reader.model.cache.PageViewCallback;
import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.ui.ad.ViewLastPageAd;
import cn.cydevex.reader.ui.local_read.epub.ActivityEpubCatalog;
import cn.cydevex.reader.ui.local_read.epub.ReadMode;
import cn.cydevex.reader.ui.local_read.txt.ActivityTxtCatalog;
import cn.cydevex.reader.ui.local_read.txt.CatalogMode;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.reader.ui.widget.colorpicker.OnBgColorChangedListener;
import cn.cydevex.reader.ui.widget.colorpicker.OnTcColorChangedListener;
import cn.cydevex.reader.ui.widget.colorpicker.ViewColorPickerDialog;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHudController;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRead extends Activity implements View.OnClickListener, View.OnTouchListener,
		PageStateListener, PageViewCallback, ReaderCallback, AlertButtonListener, BackgroundIndexListener,
		MenuClickListener, ProgressListener,RefreshListener,ScrollListener,OnBgColorChangedListener,OnTcColorChangedListener{
	
	/**
	 * Type of the most recently loaded book, rewritten by loadBook on every load; being static it
	 * is shared by all instances and readable without a reference to the activity.
	 */
	public static BookType bookType;
	static int autoReadTimeoutMs = 60 * 1000;
	View adMaskView;
	
	Handler uiHandler;
	int bookId = -1;
	public ViewBookContentMgr bookContentMgr;
	/**
	 * Tracks whether FLAG_KEEP_SCREEN_ON is currently set, so the window flag is added and cleared
	 * only when the state actually changes.
	 */
	private boolean keepScreenOn;
	/**
	 * Wall-clock time in ms of the last touch or key-up, refreshed by markUserActivity.
	 */
	long lastUserActivityTime; 
	private ReaderSettings readSettings;
	ViewColorPickerDialog colorPicker;
	private TwoButtonAlertView overlayView;
	
	private ViewReadMenu readMenu;
	private ViewAutoReadMenu autoReadMenu;
	private ViewLuminanceSet luminanceSet;
	private ViewReadAlertDlg alertDlg;
	private OverlayManager popupManager;
	private ViewProgressSet progressSet;
	private ViewFontSet fontSet;
	private ViewReadBackgroundSet backgroundSet;
	// Text Views
	private TextView titleView;
	TextView bottomTextView;
	// content view
	private ViewPhoneBattery phoneBattery;
	public ViewLastPageAd lastPageAd;
	// others
	private Page book;
	private ProgressHudController loadingToast;
	ProgressHudController loadingDialog;
	/**
	 * Instance copy of the book type; the static bookType is set to the same value in loadBook.
	 */
	private BookType bookType2;
	/**
	 * Non-null while a source-page request is pending, which stops reportBook from starting a
	 * second one until releaseBookRequest clears it.
	 */
	BaseTask bookReportRequest;
	private TextView menuToggleButton;
	private RelativeLayout adContainer;
	BannerView bannerView;
	/**
	 * Holds an ActivityInfo orientation constant that applyOrientation passes to
	 * setRequestedOrientation; onMenuClick flips it between SCREEN_ORIENTATION_PORTRAIT (1) and
	 * SCREEN_ORIENTATION_LANDSCAPE (0).
	 */
	private int orientationMode = 1;
	private View catalogButtonContainer;
	/**
	 * Extras are attached only for a real id; without them loadBook reads -1 for both the id and
	 * the type index.
	 */
	public static void start( Context activity, int bookId, BookType type ) {
		Intent intent = new Intent( activity, ActivityRead.class );
		if ( bookId != -1 ) {
			intent.putExtra( "book_id", bookId );
			intent.putExtra( "book_type", type.ordinal() );
		}
		activity.startActivity( intent );
	}

	@Override
	public void onStateChanged( boolean hasCache ) {
		if ( hasCache ) {
			if ( null != loadingToast ) {
				loadingToast.hide();
			}
			bookContentMgr.loadCurrentPage();
			updateProgress( book.getLineHeight() );

			if(menuToggleButton.getVisibility() == View.VISIBLE) {
				menuToggleButton.setVisibility(View.GONE);
			}
		}
		else {
			loadingToast.hide();

			if(menuToggleButton.getVisibility() == View.GONE) {
				menuToggleButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		Logger.log("enter");
		// Settings are fetched before super.onCreate and kept for the activity's life;
		// setListeners later registers this activity as their callback.
		readSettings = Reader.getAppInstance().getSettings();
		super.onCreate( savedInstanceState );
		TextLayout.updateDensity(getWindowManager());
		loadingDialog = new ProgressHudController(this);
		// loadBook also creates popupManager. When the book is not dirty the activity finishes
		// before any view is inflated, so onDestroy must cope with a null bookContentMgr.
		loadBook( getIntent() );
		if ( !book.isDirty() ) {
			finish();
			return;
		}

		applyFullscreen();
		setContentView( R.layout.activity_read );
		// orientationMode is seeded from isLandscape as 1 when true and 0 otherwise, before
		// applyOrientation reads it.
		if(readSettings.isLandscape()){
			orientationMode = 1;
		}
		else {
			orientationMode = 0;
		}
		bindViews();
		applyOrientation();
		setupViews();
		setListeners();				
		uiHandler = new ClockHandler(this);
		// The clock handler gets its first message (what = 13) after 10 ms; reloadBook repeats
		// this with a fresh handler.
		uiHandler.sendEmptyMessageDelayed( 13, 10 );
		// While isReady is true a loading hud is shown and this activity becomes the state
		// listener, and onStateChanged hides the hud in either branch.
		if ( book.isReady() ) {
			loadingToast = new ProgressHudController( this );
			loadingToast.showMessage( "加载中…" );
			book.setStateListener( this );
		}
		// The banner is requested only with a network connection and a cloud config holding both
		// an app id and a position id; adContainer was already bound in setListeners.
		if( NetworkUtil.isConnected(this)){
			GdtAdConfig config = CloudConfigManager.getInstance().gdtConfig;
			if(config != null &&
					!TextUtils.isEmpty(config.gdtAppId) &&
					!TextUtils.isEmpty(config.gdtBannerPosId)){
				loadAd(config.gdtAppId, config.gdtBannerPosId);
			}

		}
		StatisticsReporter.reportEvent("kd_P_BookRead");
	}


	/**
	 * Adds the banner first and a translucent black mask view after it, so the mask is the later
	 * child of adContainer; the mask starts hidden when isNightMode is true.
	 */
	private void loadAd(String readBookBannerAppId, String readBookBannerPosId) {
		bannerView = new BannerView( this, ADSize.BANNER, readBookBannerAppId, readBookBannerPosId);
		bannerView.setADListener( new ReadBannerAdListener(this));
		adContainer.addView(bannerView);
		bannerView.loadAD();
		adMaskView = new View(this);
		adMaskView.setBackgroundColor(0xCC000000);
		adContainer.addView( adMaskView, new ViewGroup.LayoutParams(0, 0));
		if(readSettings.isNightMode()){
			adMaskView.setVisibility(View.GONE);
		}
		else {
			adMaskView.setVisibility(View.VISIBLE);
		}
	}

	// 根据设置切换全屏显示
	private void applyFullscreen() {
		// isAnimating drives FLAG_FULLSCREEN here and the 25 dp top margin in adjustTopMargins;
		// onChanged reruns both when the settings report a change.
		if(readSettings.isAnimating()){
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
		}
	}

	public ReaderSettings getSettings(){
		return readSettings;
	}
	@Override
	protected void onNewIntent( Intent intent ) {
		super.onNewIntent( intent );
		if ( isNewBook( intent ) ) {
			reloadBook( intent );
		}
		if(bookContentMgr !=null){
			bookContentMgr.loadCurrentPage();
		}
	}

	/**
	 * Unlike onCreate it skips bindViews and setListeners and reuses the bound views, but must
	 * rerun setupViews because loadBook built a new OverlayManager with nothing registered, and
	 * the new book needs this activity as its view callback.
	 */
	private void reloadBook( Intent intent ) {
		loadBook( intent );
		if ( !book.isDirty() ) {
			finish();
			return;
		}
		setupViews();
		book.setViewCallback( this );
		uiHandler = new ClockHandler(this);
		uiHandler.sendEmptyMessageDelayed( 13, 10 );
		if ( book.isReady() ) {
			loadingToast = new ProgressHudController( this );
			loadingToast.showMessage( "加载中…" );
			book.setStateListener( this );
		}
	}

	private boolean isNewBook( Intent intent ) {
		// A missing extra reads as -1, so an intent without a book id counts as new unless the
		// current id is also -1.
		int newBookId = intent.getIntExtra( "book_id", -1 );
		return ( bookId != newBookId );
	}

	private void bindViews() {
		fontSet = (ViewFontSet)findViewById( R.id.FontSetBg );
		luminanceSet = (ViewLuminanceSet) findViewById( R.id.Luminance_View );
		progressSet = (ViewProgressSet) findViewById( R.id.ProgressView );
		// progressSet takes the book here, so loadBook must already have run.
		progressSet.setIBook(book);
		backgroundSet = (ViewReadBackgroundSet) findViewById(R.id.ReadBackgroundSet);
		colorPicker = (ViewColorPickerDialog) findViewById( R.id.ColorPickerCover );
		readMenu = (ViewReadMenu)findViewById( R.id.readMenu);
		autoReadMenu = (ViewAutoReadMenu) findViewById( R.id.AutoReadMenu );		
		alertDlg = (ViewReadAlertDlg) findViewById( R.id.AlertDlg );
		titleView = (TextView) findViewById( R.id.TitleView );
		bottomTextView = (TextView) findViewById( R.id.BottomView );
		phoneBattery = (ViewPhoneBattery) findViewById( R.id.PhoneBattery );
		bookContentMgr = (ViewBookContentMgr) findViewById( R.id.PageContent );
		lastPageAd = (ViewLastPageAd) findViewById( R.id.LastPageAd );
		catalogButtonContainer = findViewById(R.id.container_read_menu_catalog);
		menuToggleButton = (TextView) findViewById( R.id.tvw_read_menu_show);
	}
	
	/**
	 * Online books come from the storage's page cache; every other type comes from the local
	 * reader.
	 */
	private void loadBook( Intent intent ) {

		bookId = intent.getIntExtra( "book_id", -1 );
		bookType2 = BookType.fromIndex( intent.getIntExtra( "book_type", -1 ) );
		bookType = bookType2;
		if ( bookType2 == BookType.kOnlineBook ) {
			book = Reader.getAppInstance().getStorage().getPage( bookId );
		}
		else {
			book = Reader.getAppInstance().getLocalReader().getBookInfo( bookId );
		}
		// A fresh OverlayManager replaces any earlier one, dropping its registrations.
		popupManager = new OverlayManager( this );
	}

	private void setupViews() {
		// Overlay keys: 20 colour picker, 19 auto-read menu, 13 read menu, 15 luminance, 16
		// progress, 17 background, 14 font, 18 transcoding notice; every show call in this class
		// uses these same numbers.
		popupManager.addView( Integer.valueOf( 20 ), colorPicker );
		popupManager.addView( Integer.valueOf( 19 ), autoReadMenu );
		popupManager.addView( Integer.valueOf( 13 ), readMenu );
		popupManager.addView( Integer.valueOf( 15 ), luminanceSet );
		popupManager.addView( Integer.valueOf( 16 ), progressSet );
		popupManager.addView( Integer.valueOf( 17 ), backgroundSet );
		popupManager.addView( Integer.valueOf( 14 ), fontSet );
		// Key 18 is registered only for online books.
		if ( bookType2 == BookType.kOnlineBook ) {
			popupManager.addView( Integer.valueOf( 18 ), alertDlg );
		}
		bookContentMgr.bindBook( book, this );		
		setAlertTexts();
		backgroundSet.setActivity(this);

		backgroundSet.isItemChecked(readSettings.getPageHeight());
		// luminance
		applyScreenBrightness(readSettings.getFontSize());
		luminanceSet.setLuminance(readSettings.getFontSize());
		// Text Views
		titleView.setText(book.getName());
		// text color
		updateTextColors();
				
		bookContentMgr.setDayMode(readSettings.isNightMode());
		updateProgress( book.getLineHeight() );		

		fontSet.setFontSize(readSettings.getRotationFromWindow(getWindowManager()));

		adjustTopMargins();

		lastPageAd.bindBook( book, bookType2, this );
	}

	/**
	 * 根据系统是否显示状态栏, 调整alertDlg 的top margin 和 mContentLayout 的高度
	 */
	private void adjustTopMargins() {
		// Example: with isAnimating true and 25 dp converting to 75 px, topMargin is 75 and the
		// content height becomes 75 plus the alert container's layout height; with isAnimating
		// false the margin is 0.
		int topMargin = 0;
		if(readSettings.isAnimating()){
			topMargin = DisplayUtil.dpToPx(this, 25.0F);
		}
		View alertDlgContainer = findViewById(R.id.AlertDlgContainer);
		LinearLayout.LayoutParams alertDlgContainerLp = (LinearLayout.LayoutParams) alertDlgContainer.getLayoutParams();
		alertDlgContainerLp.topMargin = topMargin;
		alertDlgContainer.setLayoutParams(alertDlgContainerLp);

		View mContentLayout = findViewById(R.id.PageContentParent);
		LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
		contentLp.height = alertDlgContainerLp.topMargin + alertDlgContainerLp.height;
		mContentLayout.setLayoutParams(contentLp);
	}

	private void setAlertTexts() {
		alertDlg.setTitle( "转码信息" );
		alertDlg.setContent( "    为了能使您在客户端更好的访问其他WEB页面的内容，快读已经对原页面通过转码技术转码，但快读未对源网站内容进行任何实质性的修改和编辑。若页面存在问题，您可以去原网页浏览" );
		alertDlg.setNegativeBnText( "查看封面" );
		alertDlg.setPositiveBnText( "查看源网页" );
	}

	private void setListeners() {
		// Font and progress changes go straight to bookContentMgr, while menus, luminance,
		// background and alert buttons report to this activity.
		readMenu.setOnMenuClickListener(this);
		autoReadMenu.setOnMenuClickListener(this);
		luminanceSet.setOnLuminanceChangedListener(this);
		luminanceSet.setOnDayModeChangedListener(this);
		fontSet.setOnFontChangedListener(bookContentMgr);
		progressSet.setOnProgressChangedListener(bookContentMgr);
		backgroundSet.setOnBackgroundIndexChangedListener(this);
		alertDlg.setOnButtonClickListener( this );
		book.setViewCallback( this );
		menuToggleButton.setOnClickListener(this);
		findViewById( R.id.tvw_read_menu_catalog_more).setOnClickListener(this);
		// adContainer is bound here rather than in bindViews, so loadAd must not run before
		// setListeners.
		adContainer = (RelativeLayout) findViewById(R.id.container_ad_reading);
		findViewById( R.id.tvw_read_menu_more).setOnClickListener(this);
		// Registration is undone in onDestroy.
		readSettings.setCallback(this);
	}

	/**
	 * Loads the stored picker positions, line height and character spacing into the picker, then
	 * opens it as overlay 20; saveCustomColors writes the positions back.
	 */
	public void setColorPickerState(){
		colorPicker.setCustomBgColorListener(this);
		colorPicker.setCustomTcColorListener(this);
		float[] size = readSettings.getTextPositions();
		float[] headSize = readSettings.getPagePositions();
		float lineHeight = readSettings.getLineHeight();
		float charSpaceWidth = readSettings.getCharSpacing();
		colorPicker.setColorState(size, headSize, lineHeight, charSpaceWidth);
		popupManager.show( Integer.valueOf( 20 ) );
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a_2.b( this );
		Reader.getAppInstance().reset();
		markUserActivity();
		phoneBattery.register();
		// Auto-read was only paused in onPause, so returning to the screen ends it with a toast
		// rather than resuming it.
		if ( bookContentMgr.isAutoReading() ) {
			ToastUtil.show( this, "已退出自动阅读", Toast.LENGTH_SHORT );
			bookContentMgr.stopAutoRead();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.a_2.a( this );
		bookContentMgr.pauseAutoRead();
		phoneBattery.unregister();
		book.invalidate();
	}
	
	@Override
	protected void onDestroy() {
		Logger.log( "enter" );
		// Detaches this activity from the settings so later setting changes no longer call
		// onChanged here.
		readSettings.setCallback(null);
		// Null when onCreate finished before bindViews.
		if ( null != bookContentMgr ) {
			bookContentMgr.resetPages();
		}
		uiHandler = null;
		if ( null != book ) {
			book.removeViewCallback( this );
			book.layout();
		}
		releaseBookRequest();		
		stopKeepScreenOn();
		if( loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if ( null != loadingToast ) {
			loadingToast = null;
		}
		if(bannerView!=null){
			bannerView.destroy();
		}
		super.onDestroy();
		System.gc();
	}
	
	@Override
	public void onClick( View v ) {
		int id = v.getId();
		switch ( id ) {
		case R.id.tvw_read_menu_catalog_more:
			finish();
			break;
		case R.id.tvw_read_menu_more:
			if(!isPopupShowing()){
				showReadMenu();
			}
			break;
			// Shows or hides the catalog button strip each time the toggle is tapped.
			case R.id.tvw_read_menu_show:
				if(catalogButtonContainer.getVisibility()==View.VISIBLE){
					catalogButtonContainer.setVisibility(View.GONE);
				}
				else {
					catalogButtonContainer.setVisibility(View.VISIBLE);
				}
			break;

		default:
			break;
		}

	}

	@Override
	public void onChanged() {
		applyFullscreen();
		adjustTopMargins();
	}

	@Override
	public void onAlertButtonClick( ViewReadAlertDlg dlg, boolean primaryButtonClicked ) {
		if ( alertDlg == dlg ) {
			popupManager.hide();
			if ( primaryButtonClicked ) {
				reportBook();
			}
			else {
				ActivityBookInfo.startById( this, 
						book.getLength(), book.getTextHint() );
			}				
		}
	}

	/**
	 * A JSONException is only printed, so the request can still be sent with whatever fields were
	 * put before it.
	 */
	private void reportBook() {
		if ( null == bookReportRequest ) {
			JSONObject reqArgs = new JSONObject();
			try {
				reqArgs.put("id", bookId);
				reqArgs.put("cid", book.getCatalog().getReadingChapterId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = ServerUrls.getChapterSourceUrl();
			NetClient client = Reader.getInstance().getRequestHelper();
			bookReportRequest = new JsonTask( url, client, true, reqArgs,
					new UrlOpenCallback( this ) );
			// The loading dialog is shown before the task starts.
			loadingDialog.showWithCallback( "", 
					new ActivityRefCallback( this ) );
			bookReportRequest.start();
		}
	}
	
	/**
	 * Cancels and clears the pending request so reportBook can start again; onDestroy also calls
	 * it.
	 */
	public void releaseBookRequest() {
		if ( null != bookReportRequest ) {
			bookReportRequest.cancelTask();
			bookReportRequest = null;
		}
	}

	@Override
	public boolean onTouch( View v, MotionEvent event ) {
		// Consumes a touch only when it targets the colour picker or overlay view.
		return ( v == colorPicker || v == overlayView );
	}

	@Override
	public void onBgColorChanged(int color) {
		readSettings.setPageColumn(color);
		// Stores the colour through setPageColumn, then reuses the background-index path with the
		// fixed index 7.
		onBackgroundIndexChanged(7); 
	}

	@Override
	public void onTcColorChanged(int color) {
		readSettings.setPadding(color);
		setBackgroundIndex(color);
	}

	@Override
	public void onRefresh() {
		// Passes the inverse of isNightMode as applyDayMode's argument.
		applyDayMode(!readSettings.isNightMode());
	}

	void showReadMenu() {
		popupManager.show(Integer.valueOf(13));
	}
	void showAutoReadMenu(){
		// Auto-read is paused before its menu opens.
		bookContentMgr.pauseAutoRead();
		popupManager.show( Integer.valueOf( 19 ) );
	}
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		boolean ret = true;
		// Only a first press (repeat count 0) of Back or Menu is handled here. Back closes an open
		// overlay, otherwise it falls through; Menu closes an open overlay, opens the auto-read
		// menu while auto-reading, or else opens the read menu, and is consumed in all three
		// cases.
		if ( event.getRepeatCount() == 0 ) {
			if ( keyCode == KeyEvent.KEYCODE_BACK ) {
				if ( popupManager.isShowing() ) {
					popupManager.hide();
					return ret;		
				}
			}
			else if ( keyCode == KeyEvent.KEYCODE_MENU ) {
				if ( popupManager.isShowing() ) {
					popupManager.hide();
					return ret;
				}
				else if ( bookContentMgr.isAutoReading() ) {
					showAutoReadMenu();
					return ret;
				}
				popupManager.show( Integer.valueOf( 13 ) );
				return ret;	
			}
		}
		
		// With an overlay open every key keeps its default handling; otherwise volume up turns
		// back a page and volume down forward, and both are consumed.
		if ( popupManager.isShowing() ) {
			ret = super.onKeyDown( keyCode, event );
		}
		else {
			if ( KeyEvent.KEYCODE_VOLUME_UP == keyCode ) {
				bookContentMgr.tryTurnToPrevious();
			}
			else if ( KeyEvent.KEYCODE_VOLUME_DOWN == keyCode ) {
				bookContentMgr.tryTurnToNext();
			}
			else {
				ret = super.onKeyDown( keyCode, event );
			}
		}
		return ret;
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) {	
		markUserActivity();		
		if ( popupManager.isShowing() ) {
			return super.onKeyUp( keyCode, event );
		}
		
		// Volume key-ups are consumed too, matching the page turns done on key-down.
		if ( KeyEvent.KEYCODE_VOLUME_UP == keyCode 
				|| KeyEvent.KEYCODE_VOLUME_DOWN == keyCode )
		{
			return true;
		}			
		
		return super.onKeyUp( keyCode, event );
	}

    /**
     * Called on every touch and key-up; sets the keep-screen-on flag only on the first call after
     * it was cleared.
     */
    private void markUserActivity(){    	
		lastUserActivityTime = System.currentTimeMillis();
		if ( !keepScreenOn ) {
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
			keepScreenOn = true;
		}
    }
    
    final void stopKeepScreenOn() {
    	if ( keepScreenOn ) {
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
			keepScreenOn = false;
    	}
    }
	
	@Override
	public boolean dispatchTouchEvent( MotionEvent ev ) {
		markUserActivity();
		// A press outside the current overlay closes it and is consumed, so the page beneath does
		// not also receive it.
		if (popupManager.isShowing() 
				&& ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getRawX();
			int y = (int) ev.getRawY();
			if ( !popupManager.getCurrent().containsPoint( x, y ) ) {
				popupManager.hide();
				return true;
			}
		}
		return super.dispatchTouchEvent( ev );
	}
	Runnable hideMenuRunnable =  new LayoutSyncRunnable(this);
	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
	}
	
	/**
	 * Opens the error report with the book id, the chapter being read and the book hint as extras.
	 */
	private void reportError() {
		int chapterId = book.getCatalog().getReadingChapterId();
		Intent intent = new Intent( this, ActivityReportError.class );
		intent.putExtra( "bk id", bookId );
		intent.putExtra( "c id", chapterId );
		intent.putExtra("bname", book.getTextHint());
		startActivity( intent );		
	}
	
	@Override
	public void onMenuClick( int clickedId ) {		
		// Any open overlay is hidden first so the selected panel replaces it.
		popupManager.hide();		
		switch (clickedId) {
		case R.id.menu_download: {
			book.setSelected( true );
			break;
		}
		case R.id.auto_read: {
			bookContentMgr.startAutoRead();
			break;
		}
		case R.id.day_night_switch_or_luminance_set: {
			luminanceSet.updateDayModeView();
			popupManager.show(Integer.valueOf(15));
			break;
		}
		case R.id.menu_progress: {
			progressSet.setIBook(book);
			popupManager.show(Integer.valueOf(16));
			break;
		}
		case R.id.menu_font: {
			popupManager.show(Integer.valueOf(14));
			break;
		}
		case R.id.menu_read_bg: {
			popupManager.show(Integer.valueOf(17));
			break;
		}
			case R.id.menu_read_setting:
				ActivityReadSetting.start(this);
				break;
		case R.id.menu_rotate_screen:{
			// Rotation flips orientationMode, then the settings apply their changes before the new
			// orientation is requested.
			if(orientationMode== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				orientationMode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
			else {
				orientationMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
			readSettings.applyChanges();
			applyOrientation();
		}
			break;
		case R.id.menu_book_contents:{
			// Each book type opens its own catalog screen; any other type does nothing.
			if ( bookType2 == BookType.kLocalEpubBook ) {
				ActivityEpubCatalog.start( this, bookId, ReadMode.kInReading );
			}
			else if ( bookType2 == BookType.kLocalTxtBook ) {
				ActivityTxtCatalog.start( this, bookId, CatalogMode.kInReading );
			}
			else if ( bookType2 == BookType.kOnlineBook ) {
				ActivityBookCatalog.start( this, bookId, 0 );
			}
			break;
		}
		case R.id.auto_read_to_normal: {
			bookContentMgr.stopAutoRead();
			break;
		}
		case R.id.tvw_read_autoread_report: {
			reportError();
			break;
		}
		case R.id.tvw_read_menu_transcode: {
			popupManager.show( Integer.valueOf( 18 ) );
			break;
		}
		case R.id.back: {
			onBackPressed();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Tells the read menu whether the mode is portrait, then requests the orientation; needs
	 * readMenu bound, so onCreate calls it after bindViews.
	 */
	void applyOrientation(){
		readMenu.setMenuRotateScreenData(orientationMode==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setRequestedOrientation(orientationMode);
	}

	/**
	 * Hides the picker and copies its two point pairs and two bar positions into the settings.
	 */
	final void saveCustomColors() {
		colorPicker.setVisibility( View.GONE );
		readSettings.setScrollOffset(colorPicker.getPrimaryX(), colorPicker.getPrimaryY());
		readSettings.setPageSize(colorPicker.getSecondaryX(), colorPicker.getSecondaryY());
		readSettings.setBrightness(colorPicker.getPrimaryBarPos());
		readSettings.setLineSpacing(colorPicker.getSecondaryBarPos());
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the colour picker (saving it) or the overlay view first; only otherwise does
		// it stop auto-read and leave.
		if ( null != colorPicker && colorPicker.getVisibility() == View.VISIBLE ) {
			saveCustomColors();
		}
		else if ( null != overlayView && overlayView.getVisibility() == View.VISIBLE ) {
			overlayView.setVisibility( View.GONE );
		}
		else {
			bookContentMgr.stopAutoRead();
			if ( bookType2 == BookType.kOnlineBook ) {
				// An online book already in getLayoutInfo closes directly; otherwise the
				// add-to-shelf dialog is offered, and an exception while building it is printed
				// and leaves the activity open.
				if (Reader.getAppInstance().getLayoutInfo().contains( bookId ) ) {
					finish();
				}
				else {
					try {
						showAddToShelfDialog();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			else {
				finish();
			}
		}
	}
	
	private void showAddToShelfDialog() {
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		float density = dm.density;
		int densityDpi = dm.densityDpi;

		final View dlgContentView = LayoutInflater.from(this).inflate(
				R.layout.dlg_add_book_shelf, null);
		TextView title = (TextView) dlgContentView
				.findViewById(R.id.textDialogTitle);
		TextView content = (TextView) dlgContentView
				.findViewById(R.id.textShelvesContent);
		TextView okButton = (TextView) dlgContentView
				.findViewById(R.id.buttonOK);
		TextView cancelButton = (TextView) dlgContentView
				.findViewById(R.id.buttonCancel);

		String titleStr = "提示";
		String contentText = "加入书架可方便下次阅读，是否加入?";
		// When the book is not visible the prompt switches to the chapter-update wording.
		if (book != null && !book.isVisible()) {
			contentText = "加入书架可接收章节更新通知，是否加入？";
		}

		String okStr = "添加";
		String cancelStr = "取消";

		title.setText(titleStr);
		okButton.setText(okStr);
		cancelButton.setText(cancelStr);
		content.setText(contentText);

		// Example: on a 1080 px wide screen where 20 dp is 60 px, minWidth is 1080 - 120 = 960 px.
		int minWidth = width - DisplayUtil.dpToPx(this, 20.0F) * 2;
		final CustomAlertDialog inputDialog = new CustomAlertDialog(
				this, dlgContentView, Gravity.CENTER, minWidth);
		okButton.setOnClickListener(new ExitConfirmClickListener(this, inputDialog));

		cancelButton.setOnClickListener(new ExitCancelClickListener(this, inputDialog));

		inputDialog.show();
	}
	
	public boolean isPopupShowing() {
		return popupManager.isShowing();
	}

	// progress 为 0 时跟随系统亮度
	private void applyScreenBrightness(int progress){
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		if(progress > 0){
			float b = (0.9F * progress + 10) / 100;
			wl.screenBrightness = b;
		}
		else {
			wl.screenBrightness = -1;
		}
		
		getWindow().setAttributes(wl);
	}
	
	@Override
	public void onOffsetChanged(int progress) {
		applyScreenBrightness(progress);
		readSettings.setTheme(progress);
	}

	@Override
	public void updateProgress(int lineHeight) {
		progressSet.setProgress(lineHeight);
	}

	@Override
	public void setMenuVisible(boolean canTurnPage) {
		bookContentMgr.startPageTurn(canTurnPage);
	}

	@Override
	public void setNightMode(boolean isNightMode) {
		bookContentMgr.onLoadFinished(isNightMode);
	}

	@Override
	public void onBackgroundIndexChanged(int index) {
		readSettings.setMargin(index);

		if(!readSettings.isNightMode()){
		    readSettings.resetSettings();
            applyScreenBrightness(readSettings.getFontSize());
            luminanceSet.setLuminance(readSettings.getFontSize());
            bookContentMgr.setDayMode(true);
		}
		else {
			bookContentMgr.applyTheme(index);
		}
		updateTextColors();				
	}

	public void setBackgroundIndex(int index){
		// Redraws the current page with the given value and refreshes the text colours.
		bookContentMgr.refreshCurrentPage(index);
		updateTextColors();
	}

	public void applyDayMode(boolean isDayMode){
		// Resets the settings, switches the content's day mode, reapplies brightness and text
		// colours, and hides the ad mask when the argument is true or shows it otherwise.
		readSettings.resetSettings();
        bookContentMgr.setDayMode(isDayMode);
        applyScreenBrightness(readSettings.getFontSize());
		luminanceSet.setLuminance(readSettings.getFontSize());
        updateTextColors();
		if(adMaskView!=null){
			if(isDayMode){
				adMaskView.setVisibility(View.GONE);
			}
			else {
				adMaskView.setVisibility(View.VISIBLE);
			}
		}
	}


	private void updateTextColors() {
		// The title, bottom text and battery icon all take the same colour from getMaxPages.
		bottomTextView.setTextColor( readSettings.getMaxPages() );
		titleView.setTextColor( readSettings.getMaxPages() );
		phoneBattery.setPaintColor( readSettings.getMaxPages() );
	}

	@Override
	public void refresh() {
		titleView.setText(book.getName());
	}
}
