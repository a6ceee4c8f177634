/*
 * Row of a chapter catalog that shows the chapter name, with a marker and accent color on the
 * selected chapter.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChapterItemView extends LinearLayout {
	private TextView chapterNameView;
	private View selectionIndicator;
	private boolean selected = false;

	public ChapterItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.chapter_item_view, this, true);
		chapterNameView = (TextView) findViewById(R.id.chapter_name);
		selectionIndicator = findViewById(R.id.chapter_sel_mark);
	}

	public void setChapterName(String name) {
		chapterNameView.setText(name);
	}

	/**
	 * Both branches set the indicator and the text color, so a recycled row never keeps another
	 * row's selected look.
	 */
	public void setSelPosition(boolean sel) {
		if (sel) {
			selectionIndicator.setVisibility(View.VISIBLE);
			chapterNameView.setTextColor(getContext().getResources().getColor(R.color.list_catalog_chapter_sel));
		} else {
			selectionIndicator.setVisibility(View.GONE);
			chapterNameView.setTextColor(Color.BLACK);
		}
	}
}
