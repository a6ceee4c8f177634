/*
 * Shows three book-list pages for one category in a ViewPager under three radio tabs, keeping tab
 * and page in step in both directions. A tab check moves the pager, and a swipe checks the
 * matching tab, which fires onCheckedChanged again so highlightTab recolours the tabs either way.
 * The "category_index" extra goes to all three page views, and onDestroy asks each to unregister
 * its listener.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cydevex.reader.ui.widget.BookStoreTitleBg;
import cn.cydevex.ui.DisplayUtil;

import java.util.ArrayList;

public class ActivityClassifyBooks extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,  
RadioGroup.OnCheckedChangeListener {
	private RadioGroup tabGroup;
	private RadioButton tabButton1;
	private RadioButton tabButton2;
	private RadioButton tabButton3;
	private ViewPager pager;
	CachedClassifyBookListView pageHot;
	ClassifyBookListView pageNew;
	ClassifyBookListViewB pageRank;
	BookStoreTitleBg titleBg;
	int screenWidth;
	int categoryIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_books);
		
		// -1 when the extra is absent; passed unchanged to each page view.
		categoryIndex = getIntent().getIntExtra("category_index", -1);
		
		// initViews must run before bindListeners, which uses tabGroup and pager assigned there.
		initViews();
		initExtras();
		bindListeners();
	}

	
	@Override
	protected void onDestroy() {
		if (pageRank != null) {
			pageRank.unregisterListener();
		}
	
		if (pageHot != null) {
			pageHot.unregisterListener();
		}
	
		if (pageNew != null) {
			pageNew.unregisterListener();
		}
	
		super.onDestroy();
	}
	
	private void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.b_group_rtabs);
		tabButton1 = (RadioButton) findViewById(R.id.radio_button1);
		tabButton2 = (RadioButton) findViewById(R.id.radio_button2);
		tabButton3 = (RadioButton) findViewById(R.id.radio_button3);
		pager = (ViewPager) findViewById(R.id.view_pager_r);
		
		pageHot = new CachedClassifyBookListView(this, categoryIndex);
		pageNew = new ClassifyBookListView(this, categoryIndex);
		pageRank = new ClassifyBookListViewB(this, categoryIndex);
		
		// Order sets the page indices: 0 is pageHot, 1 pageNew, 2 pageRank, matching radio_button1
		// to radio_button3 in onCheckedChanged and onPageSelected.
		ArrayList list = new ArrayList();
		list.add(pageHot);
		list.add(pageNew);
		list.add(pageRank);
		ViewPagerAdapter adapter = new ViewPagerAdapter(list);
		pager.setAdapter(adapter);
		
		this.titleBg = (BookStoreTitleBg) findViewById(R.id.title_bg);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		// Sizes are given in dp and converted to pixels so the indicator keeps its size across
		// screen densities.
		titleBg.setIndicator(DisplayUtil.dpToPx(this, 10.0F), DisplayUtil.dpToPx(this, 6.0F), 0xFFBE0000);
		// Indicator starts centred under the first of four tab slots
		titleBg.setCenterX(screenWidth / 4 / 2);
	}
	
	private void initExtras() {
	}
	
	public void setTitleText(String title) {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(title);
	}
	
	private void bindListeners() {
		findViewById(R.id.nav_left_back).setOnClickListener(this);		
		tabGroup.setOnCheckedChangeListener(this);
		pager.setOnPageChangeListener(this);
		// true makes the pager draw its pages in reverse order.
		pager.setPageTransformer(true, new ClassifyPageTransformer(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left_back:
			ActivityClassifyBooks.this.finish();
			break;
		}		
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {		
		// Recolouring comes first and also runs for swipes, since onPageSelected checks a button
		// and that lands here.
		this.highlightTab(checkedId);
		switch (checkedId) {
		case R.id.radio_button1:
			pager.setCurrentItem(0);
			break;
		case R.id.radio_button2:
			pager.setCurrentItem(1);
			break;
		case R.id.radio_button3:
			pager.setCurrentItem(2);
			break;			
		}
	}
	
	/**
	 * The checked tab gets opaque white and the others the same white at alpha 0x8c, about 55
	 * percent.
	 */
	public void highlightTab(int checkedId) {
		if (checkedId == R.id.radio_button1)
			tabButton1.setTextColor(Color.parseColor("#ffffff"));
		else
			tabButton1.setTextColor(Color.parseColor("#8cffffff"));
		if (checkedId == R.id.radio_button2)
			tabButton2.setTextColor(Color.parseColor("#ffffff"));
		else
			tabButton2.setTextColor(Color.parseColor("#8cffffff"));
		if (checkedId == R.id.radio_button3)
			tabButton3.setTextColor(Color.parseColor("#ffffff"));
		else
			tabButton3.setTextColor(Color.parseColor("#8cffffff"));
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// Only indices 0 to 2 exist; any other is ignored.
		switch (index) {
		case 0:
			tabButton1.setChecked(true);
			break;
		case 1:
			tabButton2.setChecked(true);
			break;
		case 2:
			tabButton3.setChecked(true);
			break;
		}
	}
	
}
