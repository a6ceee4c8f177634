/*
 * Shows the chapter list of a stored book and opens the reader at the chosen chapter. onCreate
 * looks the book up in the app's storage by the book_id extra and closes the screen when none is
 * found. Otherwise it registers for catalog events, fills the list and, if the catalog needs
 * refreshing, starts a load behind a progress dialog. When a load fails or cannot start, the
 * screen closes only if the catalog has no chapters, so a cached list stays usable.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.cache.CatalogHost;
import cn.cydevex.reader.model.cache.CatalogListener;
import cn.cydevex.reader.model.cache.Page;
import cn.cydevex.reader.ui.read.ActivityRead;
import cn.cydevex.reader.ui.read.BookType;
import cn.cydevex.ui.widget.ProgressHudController;

public class ActivityBookCatalog extends BaseActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        CatalogListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_catalog);
        // get and set data
        Intent intent = getIntent();
        // Without a book_id that the store knows there is nothing to show, so the screen closes.
        if (intent.hasExtra("book_id")) {
            bookId = intent.getIntExtra("book_id", -1);
            book = Reader.getAppInstance().getStorage().getPage(bookId);
        }
        if (book == null) {
            finish();
            return;
        }
        bookCatalog = book.getCatalog();
        bookCatalog.addListener(this);
        // Type 0 opens the list at the chapter being read; any other value scrolls to the last
        // entry.
        catalogType = intent.getIntExtra("type", 0);

        loadingDialog = new ProgressHudController(this);

        initListView();
        setupCatalog();
        setListeners();

        if (bookCatalog.needsRefresh()) {
            if (bookCatalog.tryLoadCatalog()) {
                // The name is fully qualified because the simple name CatalogListener refers to
                // the imported interface from the cache package.
                loadingDialog.showWithCallback("数据加载中", new cn.cydevex.reader.CatalogListener(this));
            } else {
                finishIfEmpty();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate may have finished before the catalog and dialog were created, and then there is
        // nothing to release.
        if (bookCatalog == null) {
            return;
        }
        loadingDialog.dismiss();
        bookCatalog.removeListener(this);
    }

    private boolean finishIfEmpty() {
        boolean finished = false;
        if (bookCatalog.getCount() == 0) {
            finish();
            finished = true;
        }
        return finished;
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.chapter_list);
    }

    private void setupCatalog() {
        currentChapter = bookCatalog.getReadingIndex();
        catalogAdapter = new ChapterListAdapter(this);
        listView.setAdapter(catalogAdapter);
        ((TextView) findViewById(R.id.catalog_title_text)).setText(book.getTextHint());
        findViewById(R.id.back_btn).setOnClickListener(this);

        scrollToCurrentChapter();
    }

    private void scrollToCurrentChapter() {
        if (catalogType == 0) {
            listView.setSelection(currentChapter);
        } else {
            listView.setSelection(listView.getCount() - 1);
        }
    }

    private void setListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions map one-to-one to chapter indexes because the list has no header rows;
        // the reader is then launched and this screen closes.
        bookCatalog.setReadingIndex(position);
        ActivityRead.start(this, bookId, BookType.kOnlineBook);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }


    @Override
    public void onCatalogLoaded(boolean succ) {
        loadingDialog.hide();
        if (succ) {
            catalogAdapter.notifyDataSetChanged();
            scrollToCurrentChapter();
        } else {
            finishIfEmpty();
        }
    }


    /**
     * A bookId of -1 leaves out the extra, so the launched screen finds no book and closes at
     * once.
     */
    public static void start(Context context, int bookId, int type) {
        Intent intent = new Intent(context, ActivityBookCatalog.class);
        if (bookId != -1) {
            intent.putExtra("book_id", bookId);
        }
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Stays -1 until a book_id extra is read.
     */
    private int bookId = -1;
    private ListView listView;
    private Page book;
    CatalogHost bookCatalog;

    private ProgressHudController loadingDialog;

    private ChapterListAdapter catalogAdapter;

    int catalogType = -1;
    /**
     * Index of the chapter being read, taken from the catalog when the list is set up and used as
     * the scroll target for type 0.
     */
    int currentChapter = 0;


}
