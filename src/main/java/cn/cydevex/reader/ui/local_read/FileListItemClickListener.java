/*
 * Handles taps in ActivityFileList's list. A book row toggles its path in checkedPaths and its
 * tick, unless the book is already on the bookshelf. Any other row opens that folder after saving
 * the scroll position on dirHistory. Either way the import button is refreshed.
 */
package cn.cydevex.reader.ui.local_read;

import android.view.View;
import android.widget.AdapterView;

import cn.cydevex.reader.ui.local_read.filelist.FileItem;

import java.io.File;

class FileListItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityFileList fileList;

    FileListItemClickListener(ActivityFileList fileList) {
        this.fileList = fileList;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        File file = ((FileItem) fileList.adapter.getItem(position)).getFile();
        if (fileList.isBookFile(file)) {
            FileListItemView fileItem = (FileListItemView) view;
            String path = fileItem.getPath();
            if (fileList.bookStore.containsPath(path)) {
                return;
            }
            if (fileList.checkedPaths.contains(path)) {
                fileList.checkedPaths.remove(path);
            } else {
                fileList.checkedPaths.add(path);
            }
            fileItem.setCheck(!fileItem.checked);
        } else {
            fileList.dirHistory.push(fileList.listView
                    .getFirstVisiblePosition());
            fileList.loadDirectory(file);
            // A newly opened folder starts scrolled to the top.
            fileList.listView.setSelection(0);
        }
        fileList.updateImportButton();
    }
}
