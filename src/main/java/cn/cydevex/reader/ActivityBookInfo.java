/*
 * Shows the detail screen for one online book: cover, title, author, a category, word-count and
 * status line, intro, latest chapter, a recommendation row and a row of the author's other works,
 * plus buttons to read, change shelf membership, download and open the catalog. onCreate finds the
 * views, then loadBook reads the book id and name from the intent. It either shows the stored
 * detail or fetches it behind a loading HUD, and onResult then shows either the detail or the
 * error view. showBookDetail hands the author to the author source and refreshes its data, and
 * onLoaded then shows or hides the author-works row. An ad row appears only when a remote switch
 * equals 1 and the ad list loads with at least one item.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.BookListListener;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.bookinfo.BookInfo;
import cn.cydevex.reader.model.bookinfo.BookInfoCallback;
import cn.cydevex.reader.model.bookshelf.BookshelfStore;
import cn.cydevex.reader.model.author.AuthorSource;
import cn.cydevex.reader.model.cache.Page;
import cn.cydevex.reader.model.cache.PageViewCallback;
import cn.cydevex.reader.model.download.AdPlace;
import cn.cydevex.reader.model.download.AdType;
import cn.cydevex.reader.model.download.AppItem;
import cn.cydevex.reader.model.download.AppListAd;
import cn.cydevex.reader.model.download.AppListListener;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.ui.ad.ADView;
import cn.cydevex.reader.ui.read.ActivityRead;
import cn.cydevex.reader.ui.read.BookType;
import cn.cydevex.reader.ui.widget.KDImageView;
import cn.cydevex.reader.ui.widget.ShowBookHorizontalView;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.ui.widget.ProgressHudController;
import cn.cydevex.util.Logger;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;

/**
 * The activity itself is the callback or listener for the ad list, the book detail, the cached
 * page and the author book list, so results from each of these land in the methods below.
 */
public class ActivityBookInfo extends BaseActivity implements View.OnClickListener,
        AppListListener, BookInfoCallback, PageViewCallback, BookListListener {
    /**
     * Replaced on every loadBook; its callback is set only when the detail has to be fetched
     * online.
     */
    private BookInfo bookDetail;
    /**
     * Kept so that loadBook can detach this activity from the previous page before it takes the
     * page for the new book id.
     */
    private Page onlineBook;

    /**
     * Set to -1 by getIntExtra when the intent carries no book_id extra.
     */
    private int bookId;

    private ProgressHudController loadingDialog;

    private KDImageView coverImage;
    private TextView titleView;
    private Button readButton;
    private Button shelfButton;
    private Button downloadButton;
    private TextView introView;
    private ShowBookHorizontalView recommendView;
    private ShowBookHorizontalView authorWorksView;
    private ViewLoadingError loadingError;
    private View scrollView;
    private ADView adView;
    private BookshelfStore bookshelf;

    /**
     * Stays null unless the remote ad switch is 1, because only loadBookList creates it.
     */
    private AppListAd recommendList;

    /**
     * May be null or empty when it comes from the intent; showBookDetail then falls back to the
     * name in the detail.
     */
    private String bookName;

    private AuthorSource shelfManager;

    @Override
    public void onAppListLoaded(boolean enable) {
        // Binds only the first ad item; with no items, or when enable is false, the ad and its
        // divider stay hidden as initViews left them.
        if (enable) {
            if (recommendList.getCount() != 0) {
                AppItem item = recommendList.getItem(0);
                adView.setVisibility(View.VISIBLE);
                adView.setBG(Color.parseColor("#ffffff"));
                findViewById(R.id.ad_divider).setVisibility(View.VISIBLE);
                adView.bindAd(recommendList, item);
            }
        }
    }

    public static void startByItem(Context context, BookItem i) {
        // A null item is ignored, so no screen opens.
        if (i != null)
            startById(context, i.getId(), i.getName());
    }

    public static void startById(Context context, int id, String name) {
        Logger.log("id: " + id + ", name: " + name);
        Intent intent = new Intent(context, ActivityBookInfo.class);
        intent.putExtra("book_id", id);
        intent.putExtra("book_name", name);
        // REORDER_TO_FRONT brings an existing instance forward, so a second book can arrive
        // through onNewIntent instead of onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log("enter");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_info);

        bookshelf = Reader.getAppInstance().getLayoutInfo();

        shelfManager =  Reader.getAppInstance().getOnlineConfig();
        loadingDialog = new ProgressHudController(this);

        // initViews must run first because loadBook uses scrollView, introView and the buttons.
        // loadBookList comes after loadBook because it reads the bookId that loadBook sets.
        initViews();
        loadBook(getIntent());
        loadBookList();

        StatisticsReporter.reportEvent("kd_P_BookDetail");
    }

    private void loadBookList() {
        // The recommendation ad is only requested when the remote switch is on
        if (Reader.getInstance().getMessageModel().getShowBookDetailAd() == 1) {
            // The list is built only from onCreate, so a book shown later through onNewIntent
            // keeps the ad list requested for the first bookId.
            recommendList = new AppListAd(AdPlace.kBookInfo, 1,
                    AdType.kBookInfoRecommend, bookId);
            recommendList.load(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log("enter");
        super.onNewIntent(intent);
        loadBook(intent);
    }

    private void loadBook(Intent intent) {
        bookId = intent.getIntExtra("book_id", -1);

        bookName = intent.getStringExtra("book_name");

        // Null on the first call from onCreate; on later calls the old page stops calling back
        // into this activity before it is replaced.
        if (onlineBook != null)
            onlineBook.removeViewCallback(this);

        onlineBook = Reader.getAppInstance().getStorage().getPage(bookId);
        // The intent name becomes the page's text hint, which the shelf toasts in toggleShelf read
        // back.
        onlineBook.setText(bookName);

        bookDetail = BookInfo.forId(bookId);

        // Runs on every load so that the newly fetched page gets this activity as its view
        // callback.
        bindListeners();

        if (bookDetail.needsLoad()) {
            loadDetailOnline();
        } else {
            showBookDetail();
        }

        // A book opened through onNewIntent starts at the top rather than at the previous book's
        // scroll position.
        scrollView.scrollTo(0, 0);
    }

    private void loadDetailOnline() {
        // The HUD is shown and the callback is set before load(), so the result reaches onResult.
        loadingDialog.showWithCallback("详情加载中", new BookInfoWidgetListener(this));
        bookDetail.setCallback(this);
        bookDetail.load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        Reader.getAppInstance().reset();

        // Reads shelf membership again on each resume, so the button label matches the shelf's
        // current contents.
        updateShelfButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        coverImage = (KDImageView) findViewById(R.id.bookcover);

        scrollView = findViewById(R.id.scroll_view);

        loadingError = (ViewLoadingError) findViewById(R.id.loading_error);
        // Stays hidden until onResult reports a failed load.
        loadingError.setVisibility(View.GONE);
        loadingError.setOnViewClickListener(new BookInfoClickListener(this));

        titleView = (TextView) findViewById(R.id.book_title);

        readButton = (Button) findViewById(R.id.btn_read);
        shelfButton = (Button) findViewById(R.id.btn_shelf);
        downloadButton = (Button) findViewById(R.id.btn_download);
        introView = (TextView) findViewById(R.id.book_intro);

        recommendView = (ShowBookHorizontalView) findViewById(R.id.recommend);
        authorWorksView = (ShowBookHorizontalView) findViewById(R.id.author_works);

        recommendView.setTracker("kd_E06");

        adView = (ADView) findViewById(R.id.bi_ad);

        // Hidden until onAppListLoaded finds an item to bind.
        adView.setVisibility(View.GONE);
        findViewById(R.id.ad_divider).setVisibility(View.GONE);

        adView.setTracker("kd_E05");
    }

    private void showBookDetail() {
        // The intent name wins; the detail's own name is used only when the intent name is null or
        // empty.
        if (TextUtils.isEmpty(bookName))
            bookName = bookDetail.getName();

        titleView.setText(bookName);

        ((TextView) findViewById(R.id.author)).setText(
                bookDetail.getAuthor());

        // Word count in units of ten thousand; 0 means the raw count is shown
        int word = 0;
        try {
            // Integer division gives units of ten thousand: "123456" gives 12 and shows as 12万字,
            // while "8000" gives 0 and the raw 8000字 is shown. Text that is null or not a number
            // throws NumberFormatException, so word stays 0 and the raw text is shown.
            word = Integer.parseInt(bookDetail.getWordCount()) / 10000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String type;

        if (word == 0)
            type = bookDetail.getCategory() + " | " + bookDetail.getWordCount() + "字" + " | " + bookDetail.getStatusText();
        else
            type = bookDetail.getCategory() + " | " + word + "万字" + " | " + bookDetail.getStatusText();
        ((TextView) findViewById(R.id.category)).setText(type);

        ((TextView) findViewById(R.id.book_intro)).setText(
                bookDetail.getDesc());

        ((TextView) findViewById(R.id.last_chapter)).setText(
                bookDetail.getUpdateTimeText());

        String source = "连载" + "至: " + bookDetail.getLastChapterName();
        ((TextView) findViewById(R.id.source)).setText(source);

        coverImage.loadCover(bookId, bookName);

        updateShelfButton();

        JSONArray recommend = bookDetail.getRecommend();
        // A null list hides both the row and its layout; otherwise the row is filled with the
        // current bookId.
        if (recommend != null) {
            recommendView.showBooks("为你推荐", recommend, bookId);
            findViewById(R.id.recommend_lt).setVisibility(View.VISIBLE);
        } else {
            recommendView.setVisibility(View.GONE);
            findViewById(R.id.recommend_lt).setVisibility(View.GONE);
        }

        // The author's works arrive asynchronously through onLoaded, which works only because
        // bindListeners has already added this activity as a listener on the same data.
        shelfManager.setAuthor(bookDetail.getAuthor(), bookId);
        refreshShelfState();
    }

    private void refreshShelfState() {
        shelfManager.getData().refresh();
    }

    @Override
    public void onResult(boolean succeed, String errMsg) {
        loadingDialog.hide();

        // The scroll view and the error view are shown one at a time: the detail on success, the
        // retry view on failure.
        if (succeed) {
            showBookDetail();
            scrollView.setVisibility(View.VISIBLE);
            loadingError.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            loadingError.setVisibility(View.VISIBLE);
        }
    }

    private void updateShelfButton() {
        // The label shows the action the next tap will take: the remove text when the book is
        // already on the shelf, the add text otherwise.
        if (bookshelf.contains(bookId)) {
            shelfButton.setText("移出书架");
        } else {
            shelfButton.setText("加入书架");
        }
    }

    @Override
    protected void onDestroy() {
        Logger.log("enter");

        // Clears every callback and listener that loadBook and bindListeners registered, then
        // dismisses the HUD before the activity is torn down.
        bookDetail.getCatalog().setListener(null);
        bookDetail.setCallback(null);

        shelfManager.getData().removeListener(this);
        onlineBook.removeViewCallback(this);

        loadingDialog.dismiss();

        super.onDestroy();
    }

    private void bindListeners() {
        findViewById(R.id.btn_read).setOnClickListener(this);
        findViewById(R.id.btn_shelf).setOnClickListener(this);
        findViewById(R.id.btn_download).setOnClickListener(this);
        findViewById(R.id.btn_catalog).setOnClickListener(this);
        findViewById(R.id.btn_info_back).setOnClickListener(this);

        onlineBook.setViewCallback(this);

        introView.setOnClickListener(this);

        shelfManager.getData().addListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // The back key is only reported here; the default handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatisticsReporter.reportEvent("kd_E08");
        }
        return super.onKeyDown(keyCode, e);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_read:
                openRead();
                StatisticsReporter.reportEvent("kd_E01");
                break;
            case R.id.btn_shelf:
                toggleShelf();
                break;
            case R.id.btn_download:
                onDownloadClick();
                StatisticsReporter.reportEvent("kd_E03");
                break;
            case R.id.btn_catalog:
                ActivityBookCatalog.start(this, bookId, 1);
                StatisticsReporter.reportEvent("kd_E04");
                break;
            case R.id.book_intro:
                // Expands the intro to 20 lines; nothing in this class collapses it again.
                introView.setMaxLines(20);
                break;
            case R.id.btn_info_back:
                finish();
                StatisticsReporter.reportEvent("kd_E07");
                break;
        }
    }

    /**
     * Called from outside this class, hence package-private. loadDetailOnline already shows the
     * HUD with BookInfoWidgetListener, and the HUD is then shown again with
     * BookInfoSecondaryWidgetListener.
     */
    final void retryLoad() {
        loadDetailOnline();
        loadingDialog.showWithCallback("详情加载中", new BookInfoSecondaryWidgetListener(this));
    }

    private void openRead() {
        ActivityRead.start(this, bookId, BookType.kOnlineBook);
    }

    private void toggleShelf() {
        // When the book is present it is removed. Otherwise setSort is called with the id and the
        // added-to-shelf toast appears. Each branch reports its own event before the label is
        // refreshed.
        if (bookshelf.contains(bookId)) {
            StatisticsReporter.reportEvent("kd_E09");
            bookshelf.remove(bookId);
            ToastUtil.show(this, "《 " + onlineBook.getTextHint() + " 》已移出书架", Toast.LENGTH_SHORT);
        } else {
            StatisticsReporter.reportEvent("kd_E02");
            bookshelf.setSort(bookId);
            ToastUtil.show(this, "《 " + onlineBook.getTextHint() + " 》已加入书架", Toast.LENGTH_SHORT);
        }

        updateShelfButton();
    }

    private void onDownloadClick() {
        startDownload();
    }

    private void startDownload() {
        // The page is marked selected and the shelf label is refreshed straight away.
        onlineBook.setSelected(true);
        updateShelfButton();

        MobclickAgent.onEvent(this, "download_book_read_state",
                "reading_percent_" + (onlineBook.getCatalog().getCount() > 0 ? onlineBook.getCatalog().getReadingIndex()*100/onlineBook.getCatalog().getCount() : 0));
    }

    @Override
    public void updateProgress(int page) {

    }

    @Override
    public void setMenuVisible(boolean visible) {

    }

    @Override
    public void setNightMode(boolean enable) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onBackPressed() {
        // While a HUD is showing, back only hides it and keeps the activity open.
        if (ProgressHud.isShowing(this)) {
            ProgressHud.hide(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onLoaded(boolean succeed, boolean isUpdate) {
        if (isUpdate) {
            if (shelfManager.getData().getBookCount() > 0) {
                authorWorksView.showBookList(bookDetail.getAuthor() + "作品", 0, shelfManager.getData());
                authorWorksView.setVisibility(View.VISIBLE);
                findViewById(R.id.author_works_lt).setVisibility(View.VISIBLE);
            } else {
                authorWorksView.setVisibility(View.GONE);
                findViewById(R.id.author_works_lt).setVisibility(View.GONE);
            }
        } else {
            authorWorksView.setVisibility(View.GONE);
            findViewById(R.id.author_works_lt).setVisibility(View.GONE);
        }
    }
}
