/*
 * Inflates one row of the found-file list and binds a File to it, showing its name and an
 * "extension  size" line. The owning list toggles the check mark, the imported label and the
 * checked flag through the setters, and reads the file back through getFile or getFilePath.
 */
package cn.cydevex.reader.ui.local_read;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;

import java.io.File;

/**
 * <p>File list item</p>
 */
public class FileItemView extends LinearLayout {
    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private ImageView checkView;
    private TextView importedView;

    private File file;
    /**
     * Checked state, kept in step with the shown icon by setCheckedWithIcon.
     */
    public boolean checked = false;

    public FileItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.listitem_file, this, true);
        nameView = (TextView) this.findViewById(R.id.txt_title_local_file);
        iconView = (ImageView) this.findViewById(R.id.img_file);
        sizeView = (TextView) this.findViewById(R.id.txt_size_local_file);
        checkView = (ImageView) this.findViewById(R.id.img_check);
        importedView = (TextView) this.findViewById(R.id.txt_imported_file);
    }

    /**
     * Both branches show the bitmap passed in, so the caller must pass the checked or unchecked
     * icon that matches isChecked; only the flag depends on the boolean.
     */
    public void setCheckedWithIcon(boolean isChecked, Bitmap checkIcon) {
        if (isChecked) {
            checked = true;
            checkView.setImageBitmap(checkIcon);
        } else {
            checked = false;
            checkView.setImageBitmap(checkIcon);
        }
    }

    public void setHasImportView(boolean hasImport) {
        if (hasImport) {
            importedView.setVisibility(View.VISIBLE);
        } else {
            importedView.setVisibility(View.GONE);
        }
    }

    public void setimaCheckView(boolean flag) {
        if (flag) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.GONE);
        }
    }


    public void setFile(File f) {
        file = f;
        nameView.setText(file.getName());
        String extension = getExtension(file.getName().toString());
        // Converts bytes to kilobytes shown with two decimals: a 2048-byte file named a.txt shows
        // "txt  2.00k".
        double size = file.length() / 1024.0;
        String content = extension + "  " + String.format("%.2f", size) + "k";
        sizeView.setText(content);
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    /**
     * Returns the text after the last dot; when there is no dot or the dot is the final character,
     * the whole name comes back, so "notes." returns "notes.".
     */
    public String getExtension(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');
            if ((i > -1) && (i < (filename.length() - 1))) {
                return filename.substring(i + 1);
            }
        }
        return filename;
    }

    public File getFile() {
        return file;
    }
}
