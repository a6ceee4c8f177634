/*
 * Screen that lists recommended app ads from one AppListAd loader, which the adapter reads
 * directly. A load can start on create with a progress overlay, from pull-to-refresh at the top,
 * when scrolling nears the end, or from the error view's retry. onAppListLoaded clears the loading
 * flag, refreshes the list or shows the error view, and resets the refresh header. onDestroy
 * cancels the loader.
 */
package cn.cydevex.reader.ui.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.cydevex.util.Logger;
import cn.cydevex.reader.R;
import cn.cydevex.reader.ViewLoadingError;
import cn.cydevex.reader.model.download.AdPlace;
import cn.cydevex.reader.model.download.AdType;
import cn.cydevex.reader.model.download.AppListAd;
import cn.cydevex.reader.model.download.AppListListener;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.ui.widget.list.OnRefreshListener;
import cn.cydevex.ui.widget.list.RefreshHeaderView;
import cn.cydevex.ui.widget.list.RefreshList;

public class ActivityAdAppList extends Activity implements View.OnClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AppListListener, OnRefreshListener
{
	private RefreshList listView;
	private AppListAdapter adapter;
	private RefreshHeaderView footer;
	private ViewLoadingError errorView;

	/**
	 * Updated by onScroll. It is true only while the first visible item is position 0, and
	 * canRefresh requires that.
	 */
	private boolean atListTop = false;

	/**
	 * Guards against overlapping loads. It is set before each load call and cleared in
	 * onAppListLoaded.
	 */
	boolean loading = false;

	AppListAd adLoader;

	public static void start(Context context)
	{
		Logger.log("app ad");
		Intent intent = new Intent(context, ActivityAdAppList.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.log("app ad");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_app_list);

		// Created before initList because the adapter built there reads its count and items from
		// this loader.
		adLoader = new AppListAd(AdPlace.kJingPin, 0, AdType.kRecommend);

		initList();
		setupEmptyView();
		loadAd();

		StatisticsReporter.reportEvent("kd_P_Ent");
	}

	public void loadAd()
	{
		ProgressHud.show(this);
		loading = true;
		adLoader.load(this);
	}

	private void initList()
	{
		listView = (RefreshList) findViewById(R.id.listView);

		errorView = (ViewLoadingError) findViewById(R.id.viewError);
		errorView.setVisibility(View.GONE);

		adapter = new AppListAdapter(this);

		footer = new RefreshHeaderView(this);
		listView.setHeaderView(footer, this);

		errorView.setOnViewClickListener(new RetryClickListener(this));

		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	@Override
	public boolean canRefresh()
	{
		return (!loading && atListTop);
	}

	/**
	 * Unlike loadAd, this shows no progress overlay. onAppListLoaded still resets the header when
	 * the result arrives.
	 */
	@Override
	public void onRefresh()
	{
		loading = true;
		adLoader.load(this);
	}

	private void setupEmptyView()
	{

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}

	@Override
	public void onBackPressed()
	{
		// The overlay is hidden first. Inside a parent activity, the back press goes to the parent
		// instead of finishing this one.
		if (ProgressHud.isShowing(this))
			ProgressHud.hide(this);

		if (getParent() != null)
			getParent().onBackPressed();
		else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.buttonBack:
		{
			finish();
			break;
		}
		}
	}

	@Override
	protected void onDestroy()
	{
		Logger.log("enter");
		super.onDestroy();

		// Cancels any pending load of the loader created in onCreate.
		adLoader.cancel();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		com.umeng.a.a_2.b(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		if (firstVisibleItem != 0)
		{
			atListTop = false;
		}
		else
		{
			atListTop = true;
		}

		// load more once the end of the list comes into view
		if (totalItemCount == (firstVisibleItem + visibleItemCount + 1)
				&& !loading)
		{
			// Example: with 11 items in total, the first visible at 5 and 5 visible, 5+5+1 equals
			// 11, so a load starts. The loading check stops repeated scroll callbacks from
			// stacking loads until onAppListLoaded clears the flag.
			loading = true;
			adLoader.load(this);
		}
	}

	@Override
	public void onAppListLoaded(boolean status)
	{
		ProgressHud.hide(this);
		if (status)
		{
			listView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			// A successful load with no items only resets the header, and the adapter is not told
			// to redraw.
			if (0 == adLoader.getCount())
			{
				listView.resetHeader();
				loading = false;
				return;
			}

			adapter.notifyDataSetChanged();
		}
		else
		{
			// A failed load shows the error view only when nothing is listed yet. Existing rows
			// stay visible after a failed refresh or load-more.
			if (adapter.isEmpty())
			{
				listView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}
		}

		listView.resetHeader();

		loading = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{

	}

}
