/*
 * Adapts ActivityFileList's sorted FileItems to FileListItemView rows and acts as a SectionIndexer
 * keyed by each item's sort-key character. getView fills a recycled or new row with its file, a
 * letter header on the first row of each letter, a size or entry count, and a folder or file icon.
 * It also sets the tick and imported states, read from the activity's checkedPaths and bookStore.
 */
package cn.cydevex.reader.ui.local_read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import cn.cydevex.reader.R;
import cn.cydevex.reader.ui.local_read.filelist.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List items = null;
	final ActivityFileList activity;
	private Bitmap folderIcon;
	private Bitmap fileIcon;

	public FileListAdapter(ActivityFileList activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		items = new ArrayList();
		folderIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.folder);
		fileIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.file);
	}

	/**
	 * Replaces the list outright and redraws; ActivityFileList passes a freshly built list for
	 * each folder.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileItem fileItem = (FileItem) items.get(position);

		FileListItemView view;
		if (convertView == null) {
			view = new FileListItemView(activity, activity);
		} else {
			view = (FileListItemView) convertView;
		}
		view.setFile(fileItem.getFile());
		int section = getSectionForPosition(position);
		int pos = getPositionForSection(section);
		// The header shows only on the first row of its section, and never for '@' books or '?'
		// folders. With keys @, A, A, B, position 1 gets section 'A', whose first position is 1,
		// so A shows; position 2 also maps back to 1, so its header stays hidden.
		if (position != pos || fileItem.getSortKey().equals("@") || fileItem.getSortKey().equals("?")) {
			view.setTvLetter(false);
		} else {
			view.setTvLetter(true);
			view.setTvLetter(fileItem.getSortKey());
		}
		// Plain files give null from listFiles and get 0项 here, which the file branch below then
		// overwrites with extension and size.
		if (fileItem.getFile().listFiles() == null) {
			view.setFileCount("0项");
		} else {
			int count = countBookFiles(fileItem.getFile());
			view.setFileCount(count + "项");
		}
        if (fileItem.getFile().isDirectory()) {
            view.setFileImage(folderIcon);
            view.setImaCheck(false);
            view.setHasImportView(false);
        } else {
            view.setFileImage(fileIcon);
			String extension = getExtension(fileItem.getFile().getName()
					.toString());
			double size = (double) fileItem.getFile().length() / (double) 1024;

			// For example, book.txt of 20480 bytes shows txt  20.00k.
			view.setFileCount(extension + "  "
					+ String.format("%.2f", size) + "k");
            if (activity.bookStore.containsPath(fileItem.getFile()
                    .getAbsolutePath())) {
                view.setHasImportView(true);
                view.setImaCheck(false);
            } else {
                view.setHasImportView(false);
                view.setImaCheck(true);
            }
        }
        // The tick state is read from checkedPaths each time, so recycled rows do not keep a stale
        // tick.
        if (activity.checkedPaths.contains(fileItem.getFile()
                .getAbsolutePath())) {
            view.setCheck(true);
        } else {
            view.setCheck(false);
        }
        view.setTvTitle(fileItem.getName());
		return view;
	}

	/**
	 * Returns the text after the last dot, so a.epub gives epub. With no dot or a trailing dot the
	 * whole name is returned, and null or empty input comes back unchanged.
	 */
	public String getExtension(String f) {
		String ext = f;
		if (f != null && f.length() > 0) {
			int i = f.lastIndexOf('.');

			if (i > -1 && i < f.length() - 1) {
				ext = f.substring(i + 1);
			} else {
				ext = f;
			}
		}
		return (ext);
	}

	/**
	 * Counts the direct children of a folder that are subfolders or files with a book extension,
	 * hidden ones included.
	 */
	private int countBookFiles(File file) {
		File[] files = file.listFiles();
		activity.files = new ArrayList();
		for (File entry : files) {
			if (isVisibleEntry(entry)) {
				activity.files.add(entry);
			}
		}
		return activity.files.size();
	}

	private boolean isVisibleEntry(File entry) {
		if (entry.isDirectory()) {
			return true;
		}
		String name = entry.getName().toLowerCase();
		for (String ext : activity.extensions) {
			if (name.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	@Override
    public int getSectionForPosition(int position) {
        return ((FileItem) items.get(position)).getSortKey().charAt(0);
	}

	@Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (((FileItem) items.get(i)).getSortKey().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
