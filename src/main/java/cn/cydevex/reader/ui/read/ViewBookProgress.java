/*
 * Chapter-based progress panel where the seek bar ranges over catalog indexes instead of the base
 * 0-9999 scale, and the percent and title follow the catalog's reading index. Dragging moves the
 * reading index as the thumb moves and loads the page when the drag ends. Chapter buttons run the
 * base logic, then resync the display. The page-step buttons are hidden.
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.cache.CatalogHost;
import cn.cydevex.reader.model.cache.Page;
import cn.cydevex.util.CommonUtils;

/**
 * 全本阅读进度条
 *
 */
public class ViewBookProgress extends ViewProgressBase implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Catalog of the current book, set by setIBook; it stays null until a non-null book is given,
     * and it is null if that book has no catalog.
     */
    private CatalogHost bookPages;

    public ViewBookProgress(Context context) {
        super(context);
        nextPageLayout.setVisibility(View.INVISIBLE);
        prevPageLayout.setVisibility(View.INVISIBLE);
    }


    @Override
    public void setIBook(Page book) {
        super.setIBook(book);
        if (null != book) {
            bookPages = book.getCatalog();
            if (null != bookPages && bookPages.getCount() > 0) {
                // The max is count-1, so each seek position is one chapter index; 5 chapters give
                // positions 0 to 4.
                seekBar.setMax(bookPages.getCount() - 1);
            } else {
                seekBar.setMax(0);
            }
            refresh();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.next_chapter_btn:
            case R.id.pre_chapter_btn:
                refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After the base commit, this loads the page for the reading index the drag selected.
        super.onStopTrackingTouch(seekBar);
        if (null != bookPages && null != progressListener) {
            ((ViewBookContentMgr) progressListener).loadCurrentPage();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        if (isFromUser) {
            if (null != bookPages) {
                bookPages.setReadingIndex(progress);
                refresh();
            }
        }
    }

    @Override
    public boolean setProgress(int progress) {
        return true;
    }

    private void refresh() {
        if (null != bookPages && bookPages.getCount() > 0) {
            seekBar.setProgress(bookPages.getReadingIndex());
            if (bookPages.getCount() == 1) {
                percentText.setText("100%");
            } else {
                // Reading index over last index, e.g. index 2 of 5 chapters is formatPercent(2, 4,
                // 2); a single chapter would pass a zero divisor, so it is shown as 100% above.
                percentText.setText(CommonUtils.formatPercent(bookPages.getReadingIndex(), bookPages.getCount() - 1, 2));
            }
            chapterText.setText(bookPages.getTitle(bookPages.getReadingIndex()));
        } else {
            percentText.setText("100%");
        }
    }
}
