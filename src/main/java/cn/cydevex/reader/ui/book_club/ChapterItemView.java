/*
 * Builds one row of the grab-book chapter list by inflating R.layout.chapter_item into itself and
 * caching its three text views. bind() then fills them from a ChaseSectionBase and records the
 * chapter id. The activity reference is stored here but not read by this class.
 */
package cn.cydevex.reader.ui.book_club;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.club.ChaseSectionBase;

/**
 * 抢书上榜
 */

public class ChapterItemView extends LinearLayout {
    public int chapterId;

    private TextView titleView;
    private TextView providerView;
    private TextView infoView;

    final ActivityGrabBookChapterList activity;


    public ChapterItemView(ActivityGrabBookChapterList ac, Context context) {
        super(context);

        activity = ac;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chapter_item, this, true);


        titleView = (TextView) findViewById(R.id.chapter_title);
        providerView = (TextView) findViewById(R.id.chapter_provider);
        infoView = (TextView) findViewById(R.id.chapter_info);
    }

    public void bind(ChaseSectionBase book) {
        titleView.setText(book.getName());
        providerView.setText("提供者：" + book.getUserName());
        infoView.setText(book.getIntro());
        // Public so that code holding a recycled row can tell which chapter the row shows now.
        chapterId = book.getId();
        reset();
    }

    private void reset(){
    }
}
