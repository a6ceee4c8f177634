/*
 * Shows the chapter list of a local text book and hands the chosen chapter to the reader. start
 * passes a book id and a CatalogMode ordinal; onCreate looks up the book's TxtCatalogSource and
 * its TxtCatalog, then acts on the saved load state. For some states it registers as the catalog's
 * ChapterListener, opens the catalog and shows a spinning overlay. The catalog then calls back:
 * onLoadProgress updates the overlay text, onChaptersUpdated refreshes the list, and onLoadStatus
 * hides the overlay and stores the final state. Tapping a row moves the source to that chapter and
 * opens ActivityRead.
 */
package cn.cydevex.reader.ui.local_read.txt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.local_read.bookshelf.LocalCatalogItemView;
import cn.cydevex.reader.ui.read.ActivityRead;
import cn.cydevex.reader.ui.read.BookType;

public class ActivityTxtCatalog extends BaseActivity
implements View.OnClickListener, View.OnTouchListener,
        ListView.OnItemClickListener,
        ChapterListener {
    private ListView listView = null;
    private CatalogAdapter adapter = null;

    private int bookId;
    private CatalogMode readMode;
    private  LoadingView loadingView;
    private TextView emptyView;

    // 数据
    private TxtCatalogSource catalogSource;
    /**
     * Package-visible so CatalogAdapter can read the chapter list and the reading index directly.
     */
    TxtCatalog catalogModel;

    public static String EXTRA_ID = "_id";
    public static String EXTRA_TYPE = "_type";

    public String name = null;

    /**
     * The mode travels as its ordinal and is turned back into a CatalogMode by fromIndex in
     * onCreate.
     */
    public static void start(Activity cxt, int localBookId, CatalogMode readMode) {
        Intent intent = new Intent(cxt, ActivityTxtCatalog.class);
        intent.putExtra(EXTRA_ID, localBookId);
        intent.putExtra(EXTRA_TYPE, readMode.ordinal());
        cxt.startActivity(intent);
    }

    /**
     * Needs catalogModel from onCreate. Selecting readingIndex - 1 puts the row above the current
     * chapter at the top: a reading index of 5 scrolls row 4 into first place.
     */
    private void initViews() {
        listView = (ListView)findViewById(R.id.cv_list);
        adapter = new CatalogAdapter(this);
        listView.setAdapter(adapter);
        listView.setSelection(catalogModel.getReadingIndex() - 1);
        emptyView = (TextView)findViewById(R.id.txt_empty_tip);
        }

    /**
     * Adds a spinner overlay filling the fl_ctr frame. This activity becomes its touch listener,
     * so onTouch consumes touches on it and the list below cannot be tapped while loading.
     */
    private void showLoadingView() {
        loadingView = new LoadingView(this);
        loadingView.setOnTouchListener(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT
        );
        FrameLayout parent = (FrameLayout)findViewById(R.id.fl_ctr);
        parent.addView(loadingView, lp);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startSpinning();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);

        this.findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
       switch (view.getId()) {
           case R.id.btn_back:
               finish();
               break;
       }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return view == loadingView;
    }

    @Override
    public void onLoadProgress(int current) {
        // Progress that arrives before an overlay exists is ignored.
        if (loadingView != null) {
            String str = "正在扫描第"+ current +"章";
            loadingView.setMessage(str);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        LocalCatalogItemView itemView = (LocalCatalogItemView) view;
        // The chapter's own index is read back from the row view, where the adapter stored
        // Chapter.index, rather than taken from the list position.
        int index = itemView.getLocalCatalogItemId();

        // In reading mode the source reloads its text at the chapter at once; otherwise it only
        // records the chapter start, and the reader opens there.
        if (readMode == CatalogMode.kInReading) {
            catalogSource.jumpToChapter(index); // 阅读中点击目录项
        } else {
            catalogSource.selectChapter(index);
        }

        ActivityRead.start(this, bookId, BookType.kLocalTxtBook);
        // finish removes the catalog from the back stack once the reader has been started.
        finish();
    }

    @Override
    public void onChaptersUpdated() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Final status from the catalog. The overlay is hidden, the status is stored through the
     * source (which also saves it), and the catalog's unload is called; status 4 also shows the
     * empty tip.
     */
    @Override
    public void onLoadStatus(int status) {
        if(loadingView != null) {
            loadingView.hide();
        }
        catalogSource.setLoadState(status);

        catalogModel.unload();

        if (status == 4) {
            updateEmptyView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_catalog);

        Intent intent = getIntent();
        // Without an intent the activity closes before any field is set.
        if (intent == null) {
            finish();
            return;
        }
        // Missing extras give id -1 and, through fromIndex, kInReading.
        bookId = intent.getIntExtra(EXTRA_ID, -1);
        readMode = CatalogMode.fromIndex(intent.getIntExtra(EXTRA_TYPE, -1));
        catalogSource = (TxtCatalogSource) Reader.getAppInstance().getLocalReader().getBookInfo(bookId);
        catalogModel = (TxtCatalog) catalogSource.getCatalog();

        // The saved load state decides what to start. State 1 opens the catalog with the overlay;
        // 3 loads the chapter list directly; 2 opens only if the catalog is not loaded, and shows
        // the overlay while it is not finished; 4 starts nothing. Only states 1 and 2 register for
        // callbacks.
        int loadState = catalogSource.getLoadState();
        if (loadState == 1) {
            catalogModel.addListener(this);
            catalogModel.open();
            showLoadingView();
        } else if (loadState == 3) {
            catalogModel.loadChapters();
        } else if(loadState == 2) {
            catalogModel.addListener(this);
            if (catalogModel.isLoaded() == false) {
                catalogModel.open();
                showLoadingView();
            } else if (catalogModel.isFinished() == false) {
                showLoadingView();
            }
        } else if (loadState == 4) {

        }

        // Views are set up after the catalog is started, because initViews reads the reading index
        // and updateEmptyView needs emptyView to exist.
        initViews();
        bindListeners();

        updateEmptyView();
    }

    /**
     * The tip is visible only while the source's load state is 4.
     */
    private void updateEmptyView() {
        if (catalogSource.getLoadState() == 4) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the catalog stops calling back into this finished activity.
        catalogModel.removeListener(this);
    }
}
