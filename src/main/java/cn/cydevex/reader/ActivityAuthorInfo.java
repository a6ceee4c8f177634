/*
 * Lists an author's books in a paged list with a load-more footer. The book source comes from the
 * application-wide Reader instance and is pointed at this author in onCreate. The adapter reads
 * its data, this activity listens on that data, and it fetches only when nothing is loaded yet.
 * onLoaded switches between the list and the empty view and shows the footer while more pages
 * exist; the reload button refreshes from scratch, while the footer's reload asks for the next
 * page.
 */
package cn.cydevex.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.BookListListener;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.author.AuthorSource;
import cn.cydevex.ui.widget.ProgressHudController;
import cn.cydevex.util.Logger;

import com.umeng.analytics.MobclickAgent;

public class ActivityAuthorInfo extends BaseActivity
        implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        BookListListener {
    private ListView listView;
    private View emptyView;

    private BookListAdapter adapter;
    private ProgressHudController loadingDialog;
    private LoadMoreFooterView footerView;

    private String authorName;
    private AuthorSource authorBooks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.trace("enter");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_author_info);

        loadingDialog = new ProgressHudController(this);
        Intent intent = getIntent();

        authorName = intent.getStringExtra("author_name");
        authorBooks = Reader.getAppInstance().getOnlineConfig();

        // The author must be set before isEmpty() is checked, so that the check applies to this
        // author.
        authorBooks.setAuthor(authorName, -1);
        initHeader();
        setupAdapter();
        setListeners();

        // Nothing is fetched when data is already loaded, so returning to an author whose books
        // are loaded shows them at once.
        if (authorBooks.isEmpty()) {
            loadAuthorBooks();
        }
    }

    private void loadAuthorBooks() {
        // The refresh result arrives through onLoaded, which hides this dialog.
        loadingDialog.showWithCallback("详情加载中", new AuthorInfoListener(this));
        authorBooks.getData().refresh();
    }

    @Override
    protected void onDestroy() {
        Logger.trace("enter");
        loadingDialog.dismiss();
        // The data object belongs to the application-wide instance and outlives this activity, so
        // the listener must be removed here or callbacks would reach a destroyed screen.
        authorBooks.getData().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initHeader() {
        listView = (ListView) findViewById(R.id.book_list);
        ((TextView) findViewById(R.id.title_text)).setText(authorName + "作品");
        emptyView = findViewById(R.id.empty_layout);
    }

    private void setupAdapter() {
        footerView = new LoadMoreFooterView(this, listView);
        // The footer is attached before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        adapter = new BookListAdapter(this, authorBooks.getData());
        listView.setAdapter(adapter);
        if (authorBooks.getData().hasMore()) {
            footerView.show();
        } else {
            footerView.hide();
        }
    }

    private void setListeners() {
        listView.setOnItemClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.reload_btn).setOnClickListener(this);
        footerView.findViewById(R.id.footer_reload).setOnClickListener(this);
        authorBooks.getData().addListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are identified by the BookItem stored as the view tag rather than by position, so
        // the footer offset does not matter and a row without a BookItem tag does nothing.
        Object object = view.getTag();
        if (object instanceof BookItem) {
            BookItem item = (BookItem) object;
            ActivityBookInfo.startByItem(this, item);
        }
    }

    @Override
    public void onLoaded(boolean increment, boolean success) {
        loadingDialog.hide();
        if (success) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            if (authorBooks.getData().hasMore()) {
                footerView.show();
            } else {
                footerView.hide();
            }
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.reload_btn:
                loadAuthorBooks();
                break;
            case R.id.footer_reload:
                // The message shown here is hidden by onLoaded when the page arrives.
                loadingDialog.showMessage("数据加载中");
                authorBooks.getData().loadMore();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCleared() {
        adapter.notifyDataSetChanged();
    }
}
