/*
 * Lists the recommendations in the group named by the "tag" extra, taken from the app's
 * RecommendRepository, with paging through a load-more footer or by scrolling to the end. onCreate
 * binds views, registers TagRecommendLoadListener on the group, starts a refresh and shows the tag
 * as the title; onDestroy removes the listener. loadingMore is set before each load request and
 * keeps onScroll from starting another. Tapping an item opens its detail screen; long-pressing
 * asks for confirmation, and reportRecommend posts the item's id to the server.
 */
package cn.cydevex.reader;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.recommend.GroupListener;
import cn.cydevex.reader.model.recommend.RecommendGroup;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.model.recommend.RecommendRepository;
import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.reader.ui.recommend.ActivityRecommendInfo;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;
import cn.cydevex.ui.widget.ListViewFixed;
import cn.cydevex.ui.widget.ProgressHud;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTagRecommendList extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	public static int MAX_ITEMS_PER_PAGE = 3;
	RecommendGroup recommendList;
	private LoadMoreFooterView footer;
	ListViewFixed listView;
	private LinearLayout contentLayout;
	ViewLoadingError errorView;
	private TextView titleView;

	/**
	 * Set to true whenever a load is requested; onScroll starts a new load only while it is false.
	 */
	boolean loadingMore = false;
	private String tagName;

	TagRecommendAdapter adapter;
	private RecommendRepository recommendManager;

	private int selectedRecommendId;
	private GroupListener dataListener;
	private RecommendItem selectedRecommend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_recommend_list);

		tagName = getIntent().getStringExtra("tag");

		recommendManager = Reader.getAppInstance().getReaderState();
		// The group must be looked up before initViews and bindListeners, because the adapter
		// model and the data listener both use it.
		recommendList = recommendManager.getGroupNamed(tagName);

		initViews();
		bindListeners();

		loadRecommends();
		showTitle();
	}
	
	final void showTitle() {
		String title = tagName;
		titleView.setText(title);
	}

	private void loadRecommends() {
		ProgressHud.show(this);
		loadingMore = true;
		recommendList.refresh();
	}

	final void updateLoadMoreFooter(boolean failed) {
		// The footer's visibility depends only on isLoaded: "load more" shows when it is true and
		// the footer hides otherwise.
		if (recommendList.isLoaded()) {
			footer.setBnText("加载更多");
			footer.show();
		} else {
			footer.hide();
		}
	}

	private void initViews() {
		listView = (ListViewFixed)findViewById(R.id.tag_list_view);
		contentLayout = (LinearLayout)findViewById(R.id.tag_recommend_list_content_layout);
		// The content and error views start hidden until a load result arrives.
		contentLayout.setVisibility(View.INVISIBLE);

		errorView = (ViewLoadingError)findViewById(R.id.load_err_view);
		errorView.setVisibility(View.GONE);

		footer = new LoadMoreFooterView(this,listView);
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		listView.addFooterView(footer);

		adapter = new TagRecommendAdapter(this);
		adapter.model = recommendList;
		listView.setAdapter(adapter);

		titleView= (TextView) findViewById(R.id.title_text_view);

		listView.setOnScrollListener(this);

		footer.hide();

		errorView.setOnViewClickListener(new TagRecommendRetryListener(this));
	}
	
	private void bindListeners() {
		dataListener = new TagRecommendLoadListener(this);
		recommendList.addGroupListener(dataListener);

		findViewById(R.id.back_button).setOnClickListener(this);
		footer.findViewById(R.id.read_net_access_button).setOnClickListener(this);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions that match no item, such as the footer row, give null and are ignored. The
		// null is still stored in selectedRecommend.
		selectedRecommend = recommendList.getItem(position);
		if (selectedRecommend != null) {
			ActivityRecommendInfo.start(this, selectedRecommend, false);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
		selectedRecommend = recommendList.getItem(position);
		if (selectedRecommend != null) {
			selectedRecommendId = selectedRecommend.getId();
			showReportDialog();
		}
		// Returns true to consume the long press, so no item click follows it.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// The group comes from the app-wide repository, so the listener is removed to stop
		// callbacks into a destroyed activity.
		recommendList.removeGroupListener(dataListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				setResult(RESULT_OK);
				finish();
				break;

			case R.id.read_net_access_button:
				ProgressHud.show(this);
				loadingMore = true;
				// The footer button always requests the next page, without the loadingMore check
				// that onScroll makes.
				recommendList.load();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The HUD is hidden after the default back handling, if one is still showing for this
		// activity.
		if (ProgressHud.isShowing(this)) {
			ProgressHud.hide(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so this fires exactly when the last visible row is
		// the one before the footer. For example, with 10 items plus the footer, total 11, first 4
		// and visible 6 gives 4+6+1 = 11, which triggers.
		if (totalItemCount == firstVisibleItem + visibleItemCount + 1) {
			if (!loadingMore && recommendList.isLoaded()) {
				loadingMore = true;
				recommendList.load();
			}
		}
	}

	protected void showReportDialog(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth=dm.widthPixels;
		int screenHeight=dm.heightPixels;
		float density=dm.density;
		int screenDpi=dm.densityDpi;
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.view_custom_dialog_content,null);
		TextView mTitleView=(TextView)dialogView.findViewById(R.id.dialog_content_title_text_view);
		TextView mMsgView=(TextView)dialogView.findViewById(R.id.dialog_content_message_text_view);
		TextView mOkView=(TextView)dialogView.findViewById(R.id.dialog_content_ok_button);
		TextView mCancelView=(TextView)dialogView.findViewById(R.id.dialog_content_cancel_button);
		mTitleView.setText("举报");
		mMsgView.setText("你要举报该书单吗？");
		mOkView.setText("举报");
		// The dialog width is the screen width minus 20 dp on each side. For example, a 1080 px
		// screen at density 3 gives 1080 - 60*2 = 960 px.
		CustomAlertDialog mTipDialog=new CustomAlertDialog
				(this,dialogView,Gravity.CENTER,
						screenWidth
								-cn.cydevex.ui.DisplayUtil.dpToPx(this,20.0F)*2);
		mOkView.setOnClickListener(new TagDialogConfirmListener(this, mTipDialog));
		mCancelView.setOnClickListener(new TagDialogCancelListener(this, mTipDialog));
		mTipDialog.show();
	}

	/**
	 * Expects selectedRecommend to be non-null. Both item handlers overwrite it, including with
	 * null when a position matches no item.
	 */
	final void reportRecommend(){
		ProgressHud.show(this);
		JSONObject postInfo = new JSONObject();
		try {
			postInfo.put("rid", selectedRecommend.getId());
		} catch (JSONException ex) { }

		ServerUrls.addCommonHeaders(postInfo);

		String httpUrl = ServerUrls.buildServerUrl("user_report_recommend.php");
		Reader reader	=	Reader.getInstance();
		NetClient client=reader.getRequestHelper();
		// The server's reply is handled by TagReportCallback, which is given this activity.
		JsonTask task=new JsonTask(httpUrl, client, true, postInfo,
				new TagReportCallback(this));
		task.start();
	}
}
