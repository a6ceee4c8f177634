/*
 * Lays out comment entries as clickable tags that wrap into horizontal rows no wider than this
 * view, optionally followed by a publish tag, and routes clicks to two listeners. setData stores
 * the items and reads the current width. If the width is nonzero, it clears everything and feeds
 * each entry to addTextView, which measures the tag and calls addRow when the running width
 * overflows. onSizeChanged reruns setData whenever the width changes, so data set before layout,
 * while the width is still 0, is laid out once the width is known. A support tag's click reports
 * its position in supportViews.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.cydevex.reader.model.e.CommentEntry;
import cn.cydevex.ui.widget.list.RefreshList;

import java.util.ArrayList;

public class ViewCommentTextViewList extends LinearLayout implements View.OnClickListener
{
	TopicTag publishView;
	private ArrayList<LinearLayout> rows = new ArrayList<LinearLayout>();
	/**
	 * Starts at -1 so the first addRow moves it to 0, matching the first entry of rows.
	 */
	private int currentRowIndex = -1;
	private int currentRowWidth;   //当前行所有view宽度之和
	private int width = 0;
	Context context;
	
	private ArrayList items; // 数据内容
	private boolean showPublish = false;
	
	private ArrayList<TopicTag> supportViews = new ArrayList<TopicTag>(); //支持按钮

	PublishClickListener publishClickListener;  //发表评论监听器
	SupportClickListener supportClickListener;
	
	public ViewCommentTextViewList(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}
	
	private void reset(){
		removeAllViews();
		rows.clear();
		supportViews.clear();
		currentRowIndex = -1;
		currentRowWidth = 0;
	}
	
	private void init(Context context){
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_comment_text_view_list, this, true);
		setOrientation(VERTICAL);
	}

	private void addTextView(String text, boolean isPublish){
		
		// After reset there are no rows, so the first tag needs one created before it can be
		// placed.
		if(rows.size() == 0) addRow();
		
		TopicTag tv; 
		if(isPublish){
		    publishView = new TopicTag(context, text);
		    tv = publishView;
		}else{
		    tv = new TopicTag(context, text);
		    tv.textView.setTextColor(Color.parseColor("#ea4a3e"));
		    supportViews.add(tv);
		}
		
		tv.setOnClickListener(this);
		
		// The running width is zero only before the first tag of the whole layout, since each
		// later tag adds its width plus a 20px gap.
		boolean isFirstTextView = (currentRowWidth == 0);
		try {
		    RefreshList.measureView(tv);
		} catch (Exception e) {
		    // A tag that cannot be measured is dropped from the layout, but a support tag was
		    // already added to supportViews, so later indices still follow item order.
		    return;
		}
		int tvWidth = tv.getMeasuredWidth();
		currentRowWidth += tvWidth;
		
		//如果当前行放不下，则换行
		if(currentRowWidth > width){
			addRow();   
			currentRowWidth = tvWidth;
			isFirstTextView = true;
		}
		
		currentRowWidth += 20; //20为textview左边距
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		//非行首的textview,左边间隔20，防止黏在一起
		
		if(!isFirstTextView){
			params.setMargins(20, 0, 0, 0);  //左上右下
		}
		rows.get(currentRowIndex).addView(tv, params);
	}
	
	private void addRow(){
		LinearLayout row = new LinearLayout(context); 
		row.setOrientation(HORIZONTAL);
		currentRowIndex++;
		// The index always equals rows.size() here, so this appends.
		rows.add(currentRowIndex, row);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 20, 0, 0);  //左上右下
		addView(row, params);
	}

	public void setData(ArrayList items, boolean showPublish){
		if(items == null) 
			return;
		
		this.items = items;
        this.showPublish = showPublish;
        // Before the first layout getWidth() is 0; the early return keeps the old rows and relies
        // on onSizeChanged to call back in.
        width = getWidth();
        if(width == 0){
			return;
		}
		reset();
		for (int i = 0; i < items.size(); i++) {
			// Every item must be a CommentEntry; it is shown as "name(content)".
			String text = ((CommentEntry)items.get(i)).name + "(" +((CommentEntry)items.get(i)).content + ")";
			addTextView(text, false);
		}
		if(showPublish) addTextView("我来说一句", true);
	}
	
	@Override
	public void onClick(View v) {
		if(v == publishView){
			if(publishClickListener != null){
				publishClickListener.onPublishClick(this);
			}
		}else{
			// Each item adds exactly one support tag in order, so this position equals the item's
			// index in items.
			int index = supportViews.indexOf(v);			
			if(index >= 0 && supportClickListener != null){
				supportClickListener.onSupportClick(index);
			}
		}
	}
	
	// 宽度变化时，重新布局
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Height-only changes keep the current rows; only a new width needs rewrapping.
		if(w != oldw){ 
			setData(items, showPublish);
		}
	}

	public void setOnPublishClickListener(PublishClickListener listener){
		publishClickListener = listener;
	}
	
	public void setOnSupportClickListener(SupportClickListener listener){
		supportClickListener = listener;
	}
}
