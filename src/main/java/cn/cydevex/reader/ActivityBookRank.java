/*
 * Hosts a four-page book store screen in which a ViewPager and a RadioGroup of four tabs stay in
 * step: selecting a page checks the matching tab, and checking a tab recolors the tabs, moves the
 * pager and reports a numbered statistics event. onCreate must find the widgets and build the
 * pages in initViews before setupPager and setupListeners attach this activity as listener.
 * Tapping the search bar opens the search screen, and Back is passed to the parent activity.
 */
package cn.cydevex.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.ui.read.ViewMyRadioButton;
import cn.cydevex.reader.ui.widget.BookStoreTitleBg;
import cn.cydevex.ui.DisplayUtil;
import com.umeng.a.a_2;

import java.util.ArrayList;

public class ActivityBookRank extends Activity implements OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private RadioGroup tabGroup;
	private ViewMyRadioButton firstTab;
	private ViewMyRadioButton secondTab;
	private ViewMyRadioButton thirdTab;
	private ViewMyRadioButton fourthTab;
	private LinearLayout searchBar;
	private ViewPager pager;
	/**
	 * The pages are added to the pager as recommendPage, newBookPage, hotPage, finishedPage, so
	 * they sit at indexes 0 to 3 under the first to fourth tabs.
	 */
	RankListView hotPage;
	BookRankView finishedPage;
	BookRankListView recommendPage;
	ClassifyListView newBookPage;
	int screenWidth;
	BookStoreTitleBg titleBg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_bookrank);
		// 初始化ui
		initViews();
		// 设置viewpager
		setupPager();
		// 设置监听
		setupListeners();
		//bookstore 记录1
		StatisticsReporter.reportEvent("kd" + "_P_" + "BookStore");
		// The tab-1 event is sent at start because the pager opens on page 0; later tab changes
		// report their own number from onCheckedChanged.
		StatisticsReporter.reportEvent("kd" + "_P_" + "BookStore" + "_1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(recommendPage != null){
			recommendPage.unregisterListener();
		}
		if(finishedPage != null){
			finishedPage.unregisterListener();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		a_2.b(this);
		Reader.getAppInstance().reset();
	}

	@Override
	protected void onPause() {
		super.onPause();
		a_2.a(this);
	}
	
	@Override
	public void onBackPressed() {
		try {
			// Back is forwarded to the parent activity; when this screen has no parent,
			// getParent() returns null, the exception is printed and Back does nothing.
			getParent().onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.group);
		firstTab = (ViewMyRadioButton) findViewById(R.id.first_tab_btn);
		secondTab = (ViewMyRadioButton) findViewById(R.id.second_tab_btn);
		thirdTab = (ViewMyRadioButton) findViewById(R.id.third_tab_btn);
		fourthTab = (ViewMyRadioButton) findViewById(R.id.fourth_tab_btn);
		searchBar = (LinearLayout) findViewById(R.id.search_panel);
		pager = (ViewPager) findViewById(R.id.bookrank_pager_container);

		recommendPage = new BookRankListView(this);

		newBookPage = new ClassifyListView(this);
		finishedPage = new BookRankView(this);
		hotPage = new RankListView(this);

		ArrayList<View> pages = new ArrayList<View>();
		pages.add(recommendPage);
		pages.add(newBookPage);
		pages.add(hotPage);
		pages.add(finishedPage);
		ViewPagerAdapter adapter = new ViewPagerAdapter(pages);
		// Keeps two pages on each side of the current one, so from page 1 or 2 all four pages stay
		// alive.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);
		titleBg = (BookStoreTitleBg) findViewById(R.id.tab_menu_bg);
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		titleBg.setIndicator(DisplayUtil.dpToPx(this, 10),DisplayUtil.dpToPx(this, 6),0xffbe0000);
		// Centers the indicator under the first of four equal tabs: each tab is screenWidth/4
		// wide, so a width of 1080 px gives 1080/4/2 = 135.
		titleBg.setCenterX(screenWidth/4/2);
	}


	// 设置viewpager
	private void setupPager() {
		pager.setOnPageChangeListener(this);
		pager.setPageTransformer(true, new BookRankPageTransformer(this));
	}

	// 设置tag的监听事件
	private void setupListeners() {
		tabGroup.setOnCheckedChangeListener(this);
		searchBar.setOnClickListener(this);
	}

	
	/**
	 * Any id other than the four tabs leaves all four dimmed.
	 */
	public void updateTabColors(int checkedId) {
		if (checkedId == R.id.first_tab_btn) {
			firstTab.setTextColor(Color.parseColor("#ffffff"));
		} else {
			firstTab.setTextColor(Color.parseColor("#8cffffff"));
		}

		if (checkedId == R.id.second_tab_btn) {
			secondTab.setTextColor(Color.parseColor("#ffffff"));
		} else {
			secondTab.setTextColor(Color.parseColor("#8cffffff"));
		}

		if (checkedId == R.id.third_tab_btn) {
			thirdTab.setTextColor(Color.parseColor("#ffffff"));
		} else {
			thirdTab.setTextColor(Color.parseColor("#8cffffff"));
		}

		if (checkedId == R.id.fourth_tab_btn) {
			fourthTab.setTextColor(Color.parseColor("#ffffff"));
		} else {
			fourthTab.setTextColor(Color.parseColor("#8cffffff"));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		
		// Checking the tab calls onCheckedChanged, which sets the pager to this same index;
		// ViewPager ignores a request for the current item, so the two listeners do not loop.
		// Indexes outside 0 to 3 change nothing.
		switch (index) {
		case 0:
			firstTab.setChecked(true);
			break;

		case 1:
			secondTab.setChecked(true);
			break;

		case 2:
			thirdTab.setChecked(true);
			break;

		case 3:
			fourthTab.setChecked(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		updateTabColors(checkedId);
		String en = "";
		// Moving the pager fires onPageSelected, which checks the already checked tab again;
		// RadioButton does not report that, so this method runs once per tab change.
		switch (checkedId) { 
		case R.id.first_tab_btn:
			en = "kd"+"_P_"+"BookStore"+"_1";
			pager.setCurrentItem(0);
			break;
			
		case R.id.second_tab_btn:
			en = "kd"+"_P_"+"BookStore"+"_2";
			pager.setCurrentItem(1);
			break;
			
		case R.id.third_tab_btn:
			en = "kd"+"_P_"+"BookStore"+"_3";
			pager.setCurrentItem(2);
			break;
			
		case R.id.fourth_tab_btn:
			en = "kd"+"_P_"+"BookStore"+"_4";
			pager.setCurrentItem(3);
			break;

		default:
			break;
		}
		StatisticsReporter.reportEvent(en);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_panel:
			Intent downloadIntent = new Intent();
			downloadIntent.setClass(ActivityBookRank.this,
					 ActivityBookSearcher.class);
			startActivity(downloadIntent);
			StatisticsReporter.reportEvent("kd" + "_" + "B02");
			break;
		}
	}

}
