/*
 * Browses the file system for .epub and .txt books and lets the user tick some to add to the
 * bookshelf. loadDirectory lists a folder into the parallel files and fileNames lists, and
 * buildItems turns them into sorted FileItems for FileListAdapter. FileListItemClickListener
 * either toggles a book's path in checkedPaths or opens a folder, pushing the scroll position onto
 * dirHistory. The import button runs ImportBooksTask over checkedPaths behind a touch-blocking
 * LoadingView. The scan button hands currentDir to ActivityScanningFileList, and this screen
 * finishes with RESULT_OK when that screen reports success.
 */
package cn.cydevex.reader.ui.local_read;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.local_read.bookshelf.BookshelfManager;
import cn.cydevex.reader.ui.local_read.filelist.FileItem;
import cn.cydevex.reader.ui.local_read.filelist.ItemComparator;
import cn.cydevex.reader.ui.local_read.filelist.PinyinHelper;
import cn.cydevex.reader.ui.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class ActivityFileList extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private final int viewMode = 1;
	ListView listView = null;
    /**
     * Parallel to fileNames: index i in both is the same entry. The first bookCount indices hold
     * books and the rest hold folders.
     */
    ArrayList files = null;
    ArrayList fileNames;
    /**
     * Lowercase suffixes matched against lowercased names, so BOOK.TXT also counts.
     */
    String[] extensions = { ".epub", ".txt" };
    private File currentDir = null;
    /**
     * First visible list positions, pushed when entering a folder and popped when going up, so the
     * earlier scroll position comes back.
     */
    Stack dirHistory = new Stack();
    /**
     * Static start folder for onCreate; when it is null, loadDirectory falls back to the external
     * storage root.
     */
    private static File startDir = null;

    BookshelfManager bookStore;
    private List fileItems;
    /**
     * Absolute paths of the books the user has ticked. Its size drives the import button, and
     * ImportBooksTask imports these paths in order.
     */
    ArrayList checkedPaths = new ArrayList();
    /**
     * Number of book entries at the front of files and fileNames; buildItems uses it to tell books
     * from folders.
     */
    private int bookCount = 0;

    private TextView pathView;
    private TextView importButton;
    private TextView upButton;
    FileListAdapter adapter;
    private View emptyView;
    private PinyinHelper pinyinHelper;
    LoadingView loadingOverlay;
    ImportBooksTask importTask;
    private ItemComparator comparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_file_list);
        // bookStore must be set before the list is drawn, because the adapter's getView asks it
        // which paths are already imported.
        bookStore = Reader.getAppInstance().getLocalReader();
        initViews();
        // Both branches end in loadDirectory, and a null startDir also makes it open the external
        // storage root.
        if (getIntent() == null) {
            loadDirectory(null);
        } else {
            loadDirectory(startDir);
        }
        bindListeners();
		updateEmptyState();
    }

    /**
     * Rebuilds the listing for dir. Books of at least 10 KB come first, then subfolders; hidden
     * entries are skipped in both passes, and the result is sorted and handed to the adapter.
     * currentDir must be set before updateUpButton, which reads it.
     */
    final void loadDirectory(File dir) {
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        currentDir = dir;
        updateUpButton();
        pathView.setText(dir.getAbsolutePath());
        files.clear();
        fileNames.clear();
        bookCount = 0;
        // listFiles returns null when dir cannot be listed as a directory, which leaves the lists
        // empty and shows the empty view.
        if (dir.listFiles() != null) {
            File[] fileArray = dir.listFiles();
            for (File entry : fileArray) {
                if (entry.isHidden()) {
                    continue;
                }
                // The first pass adds only books, so they occupy indices 0 to bookCount-1, which
                // buildItems depends on.
                if (endsWithBookExtension(entry)) {
                    double filesize = fileSizeKb(entry);
                    // Small books are skipped: a 5120-byte file gives 5.0 KB and is left out,
                    // while a 20480-byte file gives 20.0 KB and is listed.
                    if(filesize < 10.0){
                    	continue;
                    }
                    bookCount++;
                    files.add(entry);
                    fileNames.add(entry.getName());
                }
            }
            // The second pass appends folders after all books.
            if (fileArray.length != 0) {
                for (File entry : fileArray) {
                    if (entry.isHidden()) {
                        continue;
                    }
                    if (isFolder(entry)) {
                        files.add(entry);
                        fileNames.add(entry.getName());
                    }
                }
            }
        }
        // Sort keys are set in buildItems before sorting, so ItemComparator sees '@' on books and
        // a letter or '?' on folders.
        fileItems = buildItems();
        Collections.sort(fileItems, comparator);
        adapter.setItems(fileItems);
        updateEmptyState();
    }


	/**
	 * Converts bytes to kilobytes as a double, so 15360 bytes gives 15.0.
	 */
	private double fileSizeKb(File file){
		return (double)file.length() / (double)1024;
	}

    /**
     * Wraps each listed entry in a FileItem with a sort key. Books get '@', and folders get the
     * uppercase first letter of their pinyin form, or '?' when that is not A to Z. FileListAdapter
     * hides the letter header for '@' and '?' keys.
     */
    private List buildItems() {
        List items = new ArrayList();
        for (int i = 0; i < bookCount; i++) {
            FileItem item = new FileItem();
            item.setName((String) fileNames.get(i));
            item.setFile((File) files.get(i));
            item.setSortKey("@");
            items.add(item);
        }
        for (int i = bookCount; i < fileNames.size(); i++) {
            FileItem item = new FileItem();
            item.setName((String) fileNames.get(i));
            item.setFile((File) files.get(i));
            // A folder named docs gets the key D. A first character that is not A to Z after
            // uppercasing, such as a digit, falls to '?'.
            String key = pinyinHelper
                    .toPinyin((String) fileNames.get(i)).substring(0, 1)
                    .toUpperCase();
            if (key.matches("[A-Z]")) {
                item.setSortKey(key.toUpperCase());
            } else {
                item.setSortKey("?");
            }
            items.add(item);
        }
        return items;
    }

    private boolean isFolder(File entry) {
        return entry.isDirectory();
    }

    private boolean endsWithBookExtension(File entry) {
        String name = entry.getName().toLowerCase();
        for (String ext : extensions) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private void initViews() {
        files = new ArrayList();
        fileNames = new ArrayList();
        emptyView = findViewById(R.id.empty_view);
        pathView = (TextView) findViewById(R.id.current_path);
        listView = (ListView) findViewById(R.id.files_list);
        pinyinHelper = PinyinHelper.getInstance();
        comparator = new ItemComparator();
        adapter = new FileListAdapter(this, this);
        listView.setAdapter(adapter);
        importButton = (TextView) findViewById(R.id.import_button);
        upButton = (TextView) findViewById(R.id.gotoParent);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new FileListItemClickListener(this));
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.upward_button).setOnClickListener(this);
        findViewById(R.id.auto_scan).setOnClickListener(this);
        importButton.setOnClickListener(this);
    }

    /**
     * Hides the import button when nothing is ticked; otherwise it shows the count, so three
     * ticked books give 导入书架(3). Called after each list click.
     */
    final void updateImportButton() {
        if (checkedPaths.size() == 0) {
            importButton.setVisibility(View.GONE);
        } else {
            importButton.setVisibility(View.VISIBLE);
            importButton.setText("导入书架" + "(" + checkedPaths.size() + ")");
        }
    }

    /**
     * Shows the empty view when the adapter has no items. The list is switched back on only when
     * it is not already visible, so repeated calls with items change nothing.
     */
    public void updateEmptyState() {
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

    /**
     * Same extension test as endsWithBookExtension, but a null file yields false. The click
     * listener uses it to tell books from folders.
     */
    final boolean isBookFile(File file) {
        if (file != null) {
            String filename = file.getName().toLowerCase();
            for (String extension : extensions) {
                if (filename.endsWith(extension)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View viewClick) {
        switch (viewClick.getId()) {
            case R.id.back_button :
                finish();
                break;
            case R.id.upward_button :
                // Going up is ignored when upButton is hidden, which updateUpButton does at '/'.
                if (currentDir != null && upButton.getVisibility() != View.GONE) {
                    if (currentDir.getParentFile() != null) {
						loadDirectory(currentDir.getParentFile());
						if (!dirHistory.empty()) {
							// Restores the scroll position saved by FileListItemClickListener when
							// this folder was entered. The stack is empty when going up past the
							// folder the screen started in.
							listView.setSelection((Integer) dirHistory.pop());
                    	}
                    }
                }
                break;
            case R.id.auto_scan :
                // 跳转到搜索界面
                ActivityScanningFileList.setStartDir(currentDir);
                startActivityForResult(new Intent(this,
                        ActivityScanningFileList.class), 1);
                break;
            case R.id.import_button :
                onImportClicked();
                break;
        }
    }

    private void updateUpButton() {
        // Compares the absolute path text, so only the file system root hides the button.
        if (currentDir.getAbsolutePath().equals("/")) {
            upButton.setVisibility(View.GONE);
        } else {
            upButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful import on the scan screen also finishes this screen, passing RESULT_OK on
        // to whoever opened it.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void onImportClicked() {
        if (checkedPaths.size() == 0) {
            ToastUtil.show(ActivityFileList.this, "请选择导入图书！",
                    Toast.LENGTH_SHORT);
        } else {
            showLoading();
            // The task is created on the first import and kept in importTask, which the task reads
            // back to check for cancellation.
            if (importTask == null) {
                importTask = new ImportBooksTask(this);
            }
            importTask.execute();
        }
    }

    private void showLoading() {
        loadingOverlay = new LoadingView(this);
        loadingOverlay.setOnTouchListener(this);
        // The overlay is added over the whole root FrameLayout, so it covers the list while
        // importing.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout container = (FrameLayout) findViewById(R.id.root);
        container.addView(loadingOverlay, params);
        loadingOverlay.setVisibility(View.VISIBLE);
        loadingOverlay.startSpinning();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for the overlay consumes its touches, so taps do not reach the list
        // beneath during import.
        return v == loadingOverlay;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
