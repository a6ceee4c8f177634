/*
 * Shows the table of contents of a local EPUB book and lets the user pick a chapter. start stores
 * the read mode in a static field and passes the book id as an intent extra. onCreate looks the
 * book up, parses its catalog through open, and fills a ListView whose CatalogAdapter and
 * CatalogItemClickListener read this activity's book and catalogModel fields. If the book's
 * catalog can't be read, the screen closes at once.
 */
package cn.cydevex.reader.ui.local_read.epub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;

public class ActivityEpubCatalog extends BaseActivity implements View.OnClickListener {
    EpubContent book;
    CatalogModel catalogModel;
    private ListView listView = null;
    private CatalogAdapter adapter = null;
    public String currentTitle = null;
    /**
     * Static so that CatalogItemClickListener can read the mode set by start; each later start
     * call overwrites it.
     */
    static ReadMode readMode;
    int bookId;
    public static String extraIdKey = "_id";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_catalog);

	Intent intent = getIntent();
	if (intent == null) {
	    finish();
	    return;
	}
	// A missing extra gives -1.
	bookId = intent.getIntExtra(extraIdKey, -1);
		
	book = (EpubContent)Reader.getAppInstance().getLocalReader().getBookInfo(bookId);
	if (!book.open()) {
	    finish();
	    return;
	}
		
	// Must be assigned before initList, because the adapter and the initial selection both read
	// catalogModel.
	catalogModel = (CatalogModel)book.getCatalog();
	initList();
	bindListeners();
    }

    private void initList() {
	listView = (ListView) findViewById(R.id.list);
	adapter = new CatalogAdapter(this);
	listView.setAdapter(adapter);
	listView.setSelection(catalogModel.getReadingIndex());
    }

    private void bindListeners() {
	listView.setOnItemClickListener(new CatalogItemClickListener(this));		
	findViewById(R.id.backBtn).setOnClickListener(this);
    }
	
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.backBtn:
	    finish();
	    break;
	default:
	    break;
	}
    }
	
    public static void start(Activity activity, int theId, ReadMode mode) {
	readMode = mode;
	Intent intent = new Intent(activity, ActivityEpubCatalog.class);
	intent.putExtra(extraIdKey, theId);
	activity.startActivity(intent);
    }
}
