/*
 * Reading-progress overlay inflated from read_progress, with a seek bar on a 0-9999 scale, a
 * percent label, the chapter title, chapter and page-step buttons, and two end markers checked at
 * the limits. setProgress is the programmatic entry and does not notify anyone. User steps and the
 * end of a seek-bar drag pass the value to the ProgressCommitListener. Chapter buttons move the
 * catalog's reading index and load the current page through the listener cast to
 * ViewBookContentMgr. setIBook must be called before the chapter buttons are pressed.
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.cache.CatalogHost;
import cn.cydevex.reader.model.cache.Page;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ImageViewWithCheck;
import cn.cydevex.util.CommonUtils;

/**
 * base class of progress bar
 *
 */
public class ViewProgressBase extends ReadOverlay implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    protected TextView chapterText;
    protected TextView percentText;
    protected SeekBar seekBar;
    protected LinearLayout nextPageLayout;
    protected LinearLayout prevPageLayout;
    protected Page book;

    /**
     * Position on the 0-9999 scale; setProgress clamps it, and drag updates take the seek bar
     * value, which the bar's max bounds.
     */
    private int progress = 0;
    private TextView prevChapterText;
    private TextView nextChapterText;
    private ImageViewWithCheck maxCheck;
    private ImageViewWithCheck minCheck;
    /**
     * May be null, and every use checks for that; the chapter paths cast it to ViewBookContentMgr,
     * so chapter navigation needs that type.
     */
    protected ProgressCommitListener progressListener;

    public ViewProgressBase(Context context) {
        super(context);
        initView(context);
    }

    /**
     * set progress listener
     * @param listener listener
     */
    public void setOnProgressChangedListener(ProgressCommitListener listener) {
        progressListener = listener;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true puts the inflated children inside this view, which is why the
        // findViewById calls on this view below work.
        inflater.inflate(R.layout.read_progress, this, true);

        prevChapterText = (TextView) findViewById(R.id.pre_chapter_btn);
        chapterText = (TextView) findViewById(R.id.chapter_text);
        nextChapterText = (TextView) findViewById(R.id.next_chapter_btn);
        prevChapterText.setOnClickListener(this);
        nextChapterText.setOnClickListener(this);

        maxCheck = (ImageViewWithCheck) findViewById(R.id.forward_check);
        minCheck = (ImageViewWithCheck) findViewById(R.id.backward_check);

        nextPageLayout = (LinearLayout) findViewById(R.id.next_page_btn);
        prevPageLayout = (LinearLayout) findViewById(R.id.prev_page_btn);

        maxCheck.setOnClickListener(this);
        minCheck.setOnClickListener(this);
        nextPageLayout.setOnClickListener(this);
        prevPageLayout.setOnClickListener(this);

        percentText = (TextView) findViewById(R.id.progress_text);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        // 9999 is the top of the scale that setProgress clamps to and refresh treats as the end; a
        // subclass may reset it.
        seekBar.setMax(9999);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * set book content
     * @param book book
     */
    public void setIBook(Page book) {
        this.book = book;
        if (null != book) {
            CatalogHost pages = book.getCatalog();
            // The title is set only when the catalog has entries; otherwise the previous text
            // stays.
            if (null != pages && pages.getCount() > 0) {
                chapterText.setText(pages.getTitle(pages.getReadingIndex()));
            }
        }
    }

    int getProgress() {
        return 1;
    }

    /**
     * set progress
     * @param progress progress
     */
    public boolean setProgress(int progress) {
        // Clamps to 0-9999, e.g. 12000 becomes 9999, and returns true only when the clamped value
        // differs from the stored one, which the step methods use to decide whether to commit.
        boolean result = false;
        if (progress > 9999) {
            progress = 9999;
        } else if (progress < 0) {
            progress = 0;
        }
        if (this.progress != progress) {
            this.progress = progress;
            refresh();
            // A programmatic seek-bar update reports isFromUser false, so onProgressChanged
            // ignores it and no feedback loop forms.
            seekBar.setProgress(this.progress);
            result = true;
        }
        return result;
    }

    /**
     * End markers mirror the limits: maxCheck is checked only at 9999 and minCheck only at 0.
     */
    private void refresh() {
        if (progress >= 9999) {
            maxCheck.setChecked(true);
        } else {
            maxCheck.setChecked(false);
        }
        if (progress <= 0) {
            minCheck.setChecked(true);
        } else {
            minCheck.setChecked(false);
        }
        percentText.setText(CommonUtils.formatPercent(progress, 10000, 2));
    }

    @Override
    public void onClick(View v) {
        // Each end marker acts as a one-step button in its direction, the same as the matching
        // page button.
        switch (v.getId()) {
            case R.id.pre_chapter_btn:
                prevChapter();
                break;
            case R.id.next_chapter_btn:
                nextChapter();
                break;
            case R.id.backward_check:
            case R.id.prev_page_btn:
                stepBack(true);
                break;
            case R.id.forward_check:
            case R.id.next_page_btn:
                stepForward(true);
                break;
            default:
                break;
        }
    }

    private void nextChapter() {
        try {
            // refresh(true) must return true before anything moves; on false, nothing changes.
            if (book.refresh(true)) {
                CatalogHost pages = book.getCatalog();
                int nextIndex = pages.getReadingIndex() + 1;
                // Past the last index only a toast is shown, and the catalog's reading index stays
                // where it is.
                if (nextIndex >= pages.getCount()) {
                    ToastUtil.show(getContext(), "已经是最后一章了", Toast.LENGTH_SHORT);
                    nextIndex--;
                } else {
                    pages.setReadingIndex(nextIndex);
                    chapterText.setText(pages.getTitle(pages.getReadingIndex()));
                    if (null != progressListener) {
                        ((ViewBookContentMgr) progressListener).loadCurrentPage();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in this method, including from a null book or the listener cast, is
            // only logged.
            e.printStackTrace();
        }
    }

    private void prevChapter() {
        // Unlike nextChapter, nothing here is caught, so a null book or a failure propagates to
        // the click dispatch.
        if (book.refresh(false)) {
            CatalogHost pages = book.getCatalog();
            int nextIndex = pages.getReadingIndex() - 1;
            // At index 0 only a toast is shown, and the catalog's reading index stays where it is.
            if (nextIndex < 0) {
                ToastUtil.show(getContext(), "已经是第一章了", Toast.LENGTH_SHORT);
                nextIndex++;
            } else {
                pages.setReadingIndex(nextIndex);
                chapterText.setText(pages.getTitle(pages.getReadingIndex()));
                if (null != progressListener) {
                    ((ViewBookContentMgr) progressListener).loadCurrentPage();
                }
            }
        }
    }

    /**
     * Commits only when setProgress changed the value, so pressing forward at 9999 sends nothing;
     * onClick is the only caller and always passes true.
     */
    private void stepForward(boolean isUserInput) {
        if (setProgress(progress + 1)) {
            if (null != progressListener) {
                if (isUserInput) {
                    progressListener.onProgressCommit(progress);
                }
            }
        }
    }

    /**
     * Mirror of stepForward, so pressing back at 0 sends nothing.
     */
    private void stepBack(boolean isUserInput) {
        if (setProgress(progress - 1)) {
            if (null != progressListener) {
                if (isUserInput) {
                    progressListener.onProgressCommit(progress);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        // Only user drags update the field; programmatic setProgress calls arrive here with
        // isFromUser false.
        if (isFromUser) {
            this.progress = progress + 0;
            refresh();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (null != progressListener) {
            progressListener.onProgressCommit(progress);
        }
    }

}
