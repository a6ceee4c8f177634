/*
 * Row view for ActivityFileList that inflates file_list_item_layout into itself and offers setters
 * for the title, letter header, count text, icon, tick and imported marker. It also holds the
 * row's File, so the click listener can read its path, and the checked flag that setCheck keeps.
 */
package cn.cydevex.reader.ui.local_read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;

import java.io.File;

public class FileListItemView extends LinearLayout {
	private TextView titleView;
	private TextView nameView;
	private TextView countView;
	private ImageView fileIcon;
	private ImageView checkIcon;
	private TextView importedView;
	private File file;
	final ActivityFileList owner;
	/**
	 * Mirrors the tick shown; FileListItemClickListener reads it to flip the tick.
	 */
	boolean checked;

	public FileListItemView(ActivityFileList ac, Context context) {
		super(context);
		this.owner = ac;
		initView(context);
	}

	private void initView(Context context) {
		// attachToRoot is true, so the layout's views become children of this row and findViewById
		// can reach them.
		LayoutInflater.from(context).inflate(R.layout.file_list_item_layout, this, true);
		titleView = findViewById(R.id.tv_title);
		nameView = findViewById(R.id.tv_letter);
		fileIcon = findViewById(R.id.iv_file_image);
		countView = findViewById(R.id.tv_count);
		checkIcon = findViewById(R.id.iv_check);
		importedView = findViewById(R.id.imported);
	}

	/**
	 * Sets the flag and decodes the matching sel or unsel drawable on every call.
	 */
	public void setCheck(boolean checked) {
		if (checked) {
			this.checked = true;
			checkIcon.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.sel));
		} else {
			this.checked = false;
			checkIcon.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.unsel));
		}
	}

	/**
	 * The boolean overload toggles the letter header's visibility; the String overload sets its
	 * text.
	 */
	public void setTvLetter(boolean text) {
		if (text) {
			nameView.setVisibility(View.VISIBLE);
		} else {
			nameView.setVisibility(View.GONE);
		}
	}

	public void setTvLetter(String text) {
		nameView.setText(text);
	}

	public void setFileCount(String count) {
		countView.setText(count);
	}

	public void setFileImage(Bitmap bitmap) {
		fileIcon.setImageBitmap(bitmap);
	}

	public void setImaCheck(boolean text) {
		if (text) {
			checkIcon.setVisibility(View.VISIBLE);
		} else {
			checkIcon.setVisibility(View.GONE);
		}
	}

	public void setTvTitle(String title) {
		titleView.setText(title);
	}

	final void setFile(File file) {
		this.file = file;
	}

	private File getFile() {
		return this.file;
	}

	/**
	 * Requires setFile to have been called first, as getView does for every row.
	 */
	final String getPath() {
		return file.getAbsolutePath();
	}

	public void setHasImportView(boolean text) {
		if (text) {
			importedView.setVisibility(View.VISIBLE);
		} else {
			importedView.setVisibility(View.GONE);
		}
	}
}
