/*
 * Shows the book files found by a background scan that starts from the folder set through
 * setStartDir, and lets the user tick them for import. onCreate shows a ScanDialog, starts
 * ScanTask and keeps the screen on; the dialog's confirm button and the back key both cancel the
 * scan. Ticked paths collect in selectedPaths, either one by one in onItemClick or all at once
 * through the select-all toggle, which skips books already on the shelf. The import button then
 * runs ImportTask behind a touch-blocking LoadingView.
 */
package cn.cydevex.reader.ui.local_read;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.reader.ui.local_read.bookshelf.BookshelfManager;
import cn.cydevex.reader.ui.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class ActivityScanningFileList extends BaseActivity
		implements android.view.View.OnClickListener, android.view.View.OnTouchListener, AdapterView.OnItemClickListener {

	ListView listView = null;
	/**
	 * Static, so ActivityFileList can set it before starting this activity.
	 */
	static File selectedDir = null;
	/**
	 * foundFiles is the list that select-all walks to build selectedPaths.
	 */
	ArrayList foundFiles = null;
	ArrayList pendingFiles;
	ArrayList foundNames = null;
	ArrayList foundPaths = null;
	/**
	 * Absolute paths ticked for import. It never holds a path already on the bookshelf, because
	 * both ways of adding paths skip those.
	 */
	ArrayList selectedPaths = new ArrayList();
	ArrayList itemViews;
	Bitmap checkedIcon;
	Bitmap uncheckedIcon;

	LoadingView overlay;
	ScanFileListAdapter scanAdapter;
	ScanTask scanTask;
	ScanDialog scanDialog;

	BookshelfManager bookStore;
	private View emptyView;
	TextView selectAllButton;

	private TextView importButton;
	ImportTask importTask;
	/**
	 * Select-all state; toggleSelectAll flips it and the button label, icons, selection and import
	 * button follow from it.
	 */
	private boolean allSelected = false;

	public static void setStartDir(File dir) {
		selectedDir = dir;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanning_file_list);

		// initViews must run first, because bindListeners uses the importButton, listView and
		// selectAllButton that it looks up.
		initViews();
		bindListeners();
		initDialog();

		bookStore = Reader.getAppInstance().getLocalReader();
		scanTask = new ScanTask(this);
		scanTask.start();

		// Keeps the screen on while scanning; allowScreenOff clears the same flag.
		keepScreenOn();
	}

	/**
	 * Shows the scanning dialog centred, at most the screen width less twice dpToPx(40). For
	 * example, a width of 1080 with a 120-pixel margin gives 840.
	 */
	private void initDialog() {
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		float density = dm.density;
		int densityDpi = dm.densityDpi;

		View content = LayoutInflater.from(this).inflate(R.layout.dialog_scan, null);
		int maxWidth = width - cn.cydevex.ui.DisplayUtil.dpToPx(this, 40.0F) * 2;
		scanDialog = new ScanDialog(this, content, Gravity.CENTER, maxWidth);
		scanDialog.showWithListener(new ScanDialogListener(this));
	}

	private void showOverlay() {
		overlay = new LoadingView(this);
		overlay.setOnTouchListener(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout container = (FrameLayout) findViewById(R.id.root);
		container.addView(overlay, params);
		overlay.setVisibility(View.VISIBLE);
		overlay.startSpinning();
	}

	private void initViews() {
		foundFiles = new ArrayList();
		foundNames = new ArrayList();
		foundPaths = new ArrayList();
		pendingFiles = new ArrayList();
		emptyView = findViewById(R.id.empty_view);
		selectAllButton = (TextView) findViewById(R.id.sel_all);
		listView = (ListView) findViewById(R.id.files_list);
		scanAdapter = new ScanFileListAdapter(this);
		listView.setAdapter(scanAdapter);
		importButton = (TextView) findViewById(R.id.import_button);
	}

	private void bindListeners() {
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.upward_button).setOnClickListener(this);
		importButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		selectAllButton.setOnClickListener(this);
	}

	public void updateEmptyState() {
		if (scanAdapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			if (listView.getVisibility() != View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void toggleSelectAll() {
		allSelected = !allSelected;
		if (allSelected) {
			selectAllButton.setText("取消");
		} else {
			selectAllButton.setText("全选");
		}
		updateItemIcons();
		updateSelection();
		updateImportButton();
	}

	/**
	 * Rebuilds selectedPaths from scratch. It stays empty when select-all is off; otherwise it
	 * holds every found file whose absolute path is not already on the bookshelf.
	 */
	private void updateSelection() {
		selectedPaths.clear();
		if (allSelected) {
			for (int i = 0; i < foundFiles.size(); i++) {
				if (bookStore.containsPath(((File) foundFiles.get(i)).getAbsolutePath())) {
					continue;
				}
				selectedPaths.add(((File) foundFiles.get(i)).getAbsolutePath());
			}
		}
	}

	private void updateItemIcons() {
		for (int i = 0; i < itemViews.size(); i++) {
			if (allSelected) {
				((FileItemView) itemViews.get(i)).setCheckedWithIcon(allSelected, checkedIcon);
			} else {
				((FileItemView) itemViews.get(i)).setCheckedWithIcon(allSelected, uncheckedIcon);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button :
				finish();
				break;
			case R.id.import_button :
				startImport();
				break;
			case R.id.sel_all :
				toggleSelectAll();
				break;
		}
	}

	/**
	 * With nothing ticked only a hint is shown; otherwise ImportTask is created on first use and
	 * reused after that.
	 */
	private void startImport() {
		if (selectedPaths.size() == 0) {
			ToastUtil.show(this, "请选择导入图书！", Toast.LENGTH_SHORT);
		} else {
			showOverlay();
			if (importTask == null) {
				importTask = new ImportTask(this);
			}
			importTask.execute();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes touches on the overlay, so the list underneath cannot be tapped during import.
		return v == overlay;
	}

	/**
	 * Back first cancels a running import and hides its overlay; otherwise it cancels the scan and
	 * closes its dialog. Only when neither task exists does it leave the screen.
	 */
	@Override
	public void onBackPressed() {
		if (importTask != null) {
			importTask.cancel(true);
			overlay.setVisibility(View.GONE);
			return;
		}
		if (scanTask != null) {
			scanTask.cancel(true);
			scanDialog.dismiss();
			return;
		}
		super.onBackPressed();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FileItemView fileItem = (FileItemView) view;
		String path = fileItem.getFilePath();

		// Books already on the shelf cannot be ticked.
		if (bookStore.containsPath(path)) {
			return;
		}
		if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
		} else {
			selectedPaths.add(path);
		}
		// Flips the row's tick and swaps its icon to match the new state.
		boolean s = fileItem.checked ? false : true;
		if (s) {
			fileItem.setCheckedWithIcon(s, checkedIcon);
		} else {
			fileItem.setCheckedWithIcon(s, uncheckedIcon);
		}
		updateImportButton();
	}

	/**
	 * Hides the button when nothing is ticked; otherwise it shows the count, so 2 paths give
	 * 导入书架(2).
	 */
	private void updateImportButton() {
		if (selectedPaths.size() == 0) {
			importButton.setVisibility(View.GONE);
		} else {
			importButton.setVisibility(View.VISIBLE);
			importButton.setText("导入书架" + "(" + selectedPaths.size() + ")");

			// The rows are redrawn only when something is selected.
			scanAdapter.notifyDataSetChanged();
		}
	}

	private void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	final void allowScreenOff() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
