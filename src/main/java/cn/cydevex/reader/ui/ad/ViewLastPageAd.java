/*
 * End-of-book panel for the reader, built hidden and shown only through show. Construction starts
 * an ad list load, and its first item fills the ad card once results arrive. bindBook sets the end
 * title from the book type and status. For non-local books it also fetches recommendations that
 * fill the horizontal book list. Each section stays hidden until its data arrives, and the
 * recommend button returns to the book_list tab of the main screen.
 */
package cn.cydevex.reader.ui.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.bookinfo.BookInfoFetcher;
import cn.cydevex.reader.model.bookinfo.FetchCallback;
import cn.cydevex.reader.model.cache.Book;
import cn.cydevex.reader.model.cache.Page;
import cn.cydevex.reader.model.download.AdPlace;
import cn.cydevex.reader.model.download.AdType;
import cn.cydevex.reader.model.download.AppItem;
import cn.cydevex.reader.model.download.AppListAd;
import cn.cydevex.reader.model.download.AppListListener;
import cn.cydevex.reader.ui.read.ActivityRead;
import cn.cydevex.reader.ui.read.BookType;
import cn.cydevex.reader.ui.widget.ShowBookHorizontalView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewLastPageAd extends LinearLayout implements View.OnClickListener, AppListListener, FetchCallback
{
	private TextView titleView;
	private LinearLayout lastPageButton;
	private BookInfoFetcher recommendLoader;

	private ShowBookHorizontalView bookList;
	private Page book;
	private ADView adView;

	private View adContainer;
	private View recommendContainer;

	private AppListAd adLoader;

	@Override
	public void onAppListLoaded(boolean status)
	{
		// Only the first loaded item is shown. A failed or empty load leaves the ad card and its
		// container hidden.
		if (status && adLoader.getCount() > 0)
		{

			AppItem ad = adLoader.getItem(0);
			adView.bindAd(adLoader, ad);
			adView.setVisibility(View.VISIBLE);
			adContainer.setVisibility(View.VISIBLE);
		}
	}

	private Context context;

    public ViewLastPageAd(Context context)
    {
        super(context);
        this.context = context;
        initView(context);
    }

    public ViewLastPageAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        return super.onTouchEvent(motionEvent);
    }

	private void initView(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_last_page_ad_list, this, true);

		// The load starts while the view is being built. The ad stays hidden until onAppListLoaded
		// reports items.
		adLoader = new AppListAd(AdPlace.kReadLastPage, 3, AdType.kRecommend);
		// onAppListLoaded uses adView and adContainer, which are assigned below, so the result
		// must not be delivered before initView returns.
		adLoader.load(this);

		lastPageButton = (LinearLayout) this.findViewById(R.id.layoutLastPageRecommend);
		adContainer = this.findViewById(R.id.layoutAdContainer);
		recommendContainer = this.findViewById(R.id.layoutRecommendContainer);
		lastPageButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.textLastPageAdTitle);
		bookList = (ShowBookHorizontalView) this.findViewById(R.id.layoutLastPage);

		adView = (ADView) this.findViewById(R.id.rLayoutAd);
		// kd_F02 is reported through AdClickListener on each click of the ad card.
		adView.setTracker("kd_F02");
		adView.setTitleTextColor(Color.parseColor("#ffffff"));
		adView.setSelectorBG(R.drawable.selector_ad_white);
		adView.setVisibility(View.GONE);

		adContainer.setVisibility(View.GONE);
		recommendContainer.setVisibility(View.GONE);
		bookList.setBG(Color.parseColor("#00000000"));
		bookList.setBookItemTextColor(Color.parseColor("#999999"));
		bookList.resetSelectedIndex();
		this.context = context;
		// The whole panel starts hidden, and callers make it visible with show.
		this.setVisibility(GONE);
	}

	private Activity activity;

	public void bindBook(Page book, BookType type, Activity activity)
	{
		this.book = book;
		this.activity = activity;

		// Local EPUB and TXT books get a fixed ending title and no recommendation fetch, so the
		// recommend section stays hidden for them.
		if (type == BookType.kLocalEpubBook || type == BookType.kLocalTxtBook)
		{
			titleView.setText("本书已经结束啦！");

		}
		else
		{
			int status = 0;
			// Status 1 selects the completed title. Status 0, any other value, and a Page that is
			// not a Book all get the to-be-continued title.
			if (book instanceof Book)
			{
				status = ((Book) book).getStatus();
				if (status == 0)
				{
					titleView.setText("未完待续");
				}
				else if (status == 1)
				{
					titleView.setText("已完结");
				}
				else
				{
					titleView.setText("未完待续");
				}
			}
			else
			{
				titleView.setText("未完待续");
			}

			// A new fetcher is made on each bind, keyed by the book's getLength value, and this
			// view receives its onResult.
			recommendLoader = new BookInfoFetcher(book.getLength());
			recommendLoader.setCallback(this);
			recommendLoader.fetch();
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layoutLastPageRecommend:
		{
			// Assumes the view's context is an ActivityRead, which is finished after the main
			// screen opens on its book_list tab.
			Intent intent = new Intent();
			intent.setClass(context, ActivityMain.class);
			intent.putExtra("tab_tag", "book_list");
			context.startActivity(intent);
			((ActivityRead) context).finish();
			break;
		}
		}
	}

	@Override
	public void onResult(boolean success, JSONObject jsonObject)
	{
		// Any non-null JSON, whatever the success flag, fills the list from its recommend array
		// and reveals the section.
		if (jsonObject != null)
		{
			JSONArray recommend = jsonObject.optJSONArray("recommend");
			bookList.showBooks("为你推荐",  recommend, book.getLength());

			recommendContainer.setVisibility(View.VISIBLE);
		}
	}

	public void show()
	{
		setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		setVisibility(View.GONE);
	}
}
