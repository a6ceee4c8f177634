/*
 * Adapts the activity's foundFiles list to FileItemView rows. All state lives on the activity, and
 * each row's look depends on whether the bookshelf already holds the file and whether its path is
 * in selectedPaths.
 */
package cn.cydevex.reader.ui.local_read;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.R;

import java.io.File;
import java.util.ArrayList;

/**
 * <p> BaseAdapter used in ListView to show found files.</p>
 */
class ScanFileListAdapter extends BaseAdapter {
    final ActivityScanningFileList activity;

    /**
     * Replaces the activity's itemViews list and loads both check icons into activity fields, so
     * rows built later can use them.
     */
    public ScanFileListAdapter(ActivityScanningFileList activity) {
        super();
        this.activity = activity;
        activity.itemViews = new ArrayList<FileItemView>();
        loadIcons();
    }

    private void loadIcons() {
        activity.uncheckedIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_check1);
        activity.checkedIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_check2);
    }

    @Override
    public int getCount() {
        return activity.foundFiles.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the found file shown at this position.
        return activity.foundFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileItemView file_item_view;

        if (convertView == null) {
            file_item_view = new FileItemView(activity);
        } else {
            file_item_view = (FileItemView) convertView;
        }
        file_item_view.setFile((File) activity.foundFiles.get(position));

        // Files already imported, matched by the bookshelf's stored source path, get the imported
        // label and no check box, and are not added to itemViews.
        if (activity.bookStore.containsPath(((File) activity.foundFiles.get(position)).getAbsolutePath())) {
            file_item_view.setimaCheckView(false);
            file_item_view.setHasImportView(true);
        } else {
			
			// Any selectable row makes the select-all button visible.
			if( activity.selectAllButton.getVisibility() != View.VISIBLE)
				activity.selectAllButton.setVisibility(View.VISIBLE);
			
			file_item_view.setHasImportView(false);
            file_item_view.setimaCheckView(true);

            if (activity.selectedPaths.contains(file_item_view.getFilePath())) {
                file_item_view.setCheckedWithIcon(true, activity.checkedIcon);
            } else {
                file_item_view.setCheckedWithIcon(false, activity.uncheckedIcon);
            }

            // Appended on each bind of a selectable row, so with view recycling the list can hold
            // the same view several times.
            activity.itemViews.add(file_item_view);
        }
        return file_item_view;
    }

}
