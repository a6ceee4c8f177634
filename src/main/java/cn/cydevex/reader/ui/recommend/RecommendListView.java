/*
 * Screen body that lists recommendation lists from the app's RecommendRepository group, with
 * pull-to-refresh, paging on scroll, tap to open details and long-press to report. The constructor
 * builds the views and starts a refresh, and the group answers through onGroupChanged, which
 * redraws the list, picks footer or error view and clears the loading flag. That flag, also set by
 * RetryClickListener, stops scroll paging, pull refresh and retry from starting a load while one
 * runs. A long-press stores the item in selectedBook for the report dialog, whose confirm path
 * ends in reportBook and ReportCallback. The context must be an ActivityRecommend, since several
 * methods cast it.
 */
package cn.cydevex.reader.ui.recommend;

import android.content.Context;
import android.graphics.Color;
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
import cn.cydevex.reader.LoadMoreFooterView;
import cn.cydevex.reader.R;
import cn.cydevex.reader.ViewLoadingError;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.recommend.GroupListener;
import cn.cydevex.reader.model.recommend.RecommendGroup;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.model.recommend.RecommendRepository;
import cn.cydevex.reader.model.recommend.RepositoryListener;
import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.ui.widget.list.OnRefreshListener;
import cn.cydevex.ui.widget.list.RefreshHeaderView;
import cn.cydevex.ui.widget.list.RefreshList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendListView extends LinearLayout implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, RepositoryListener, GroupListener,
		OnRefreshListener {
	/**
	 * Read by the listener classes in this package for HUDs and toasts.
	 */
	Context context;
	RecommendRepository recommendManager;
	private RecommendAdapter adapter;
	private RefreshList listView;
	private RefreshHeaderView refreshHeader;
	private LoadMoreFooterView footer;
	private RecommendItem selectedBook;
	private LayoutInflater inflater;
	private ViewLoadingError errorView;

	/**
	 * True from the start of any refresh or page load until onGroupChanged answers.
	 */
	boolean loading = false;
	/**
	 * Updated on every scroll; pull-to-refresh is allowed only while the first row is visible.
	 */
	private boolean atTop = true;

	public RecommendListView(Context context) {
		super(context);

		this.context = context;

		recommendManager = Reader.getAppInstance().getReaderState();
		inflater = LayoutInflater.from(context);

		this.initViews();
		// Views and listeners are set up before the first refresh, so onGroupChanged has a list
		// and an error view to update when the group answers.
		this.loadData();
	}

	private void initViews() {
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.activity_recommend_head, this);

		listView = (RefreshList) layout.findViewById(R.id.listView);
		this.errorView = (ViewLoadingError) layout.findViewById(R.id.errorView);
		errorView.setVisibility(View.GONE);

		this.refreshHeader = new RefreshHeaderView(context);
		adapter = new RecommendAdapter(this);
		adapter.dataSource = recommendManager.getGroup();
		footer = new LoadMoreFooterView(context, this.listView);
		
		// A 6 dp white spacer added as a non-selectable header; together with the refresh header
		// it shifts data rows down by two positions.
		View v = new View(this.getContext());
		v.setBackgroundColor(Color.WHITE);
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getContext(), 6)));
		listView.addHeaderView(v, null, false);
		listView.setHeaderView(refreshHeader, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.addFooterView(footer);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		if (recommendManager.getGroup().isLoaded()) {
			this.footer.show();
		} else {
			this.footer.hide();
		}
		recommendManager.addSyncListener(this);
		recommendManager.getGroup().addGroupListener(this);
		this.footer.hide();
		this.errorView.setOnViewClickListener(new RetryClickListener(this));
	}

	private void loadData() {
		// The HUD shown here is hidden by onGroupChanged once the group reports no more pages.
		ProgressHud.show(((ActivityRecommend) context));
		this.loading = true;
		this.recommendManager.getGroup().refresh();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) {
			this.atTop = true;
		} else {
			this.atTop = false;
		}

		// Pages in more once the last row is on screen, for example first visible 5 plus 10
		// visible equals 15 total, but only when no load is running and the group reports
		// isLoaded.
		if (totalItemCount == firstVisibleItem + visibleItemCount && !loading) {
			if (recommendManager.getGroup().isLoaded()) {
				loading = true;
				recommendManager.getGroup().load();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// Adapter positions include the two headers, so a tap at position 2 reads item 0; taps for
		// which getItem returns null do nothing.
		int index = toDataPosition(position);
		RecommendItem item = recommendManager.getGroup().getItem(index);
		if (item != null) {
			ActivityRecommendInfo.start(this.context, item, false);
			// Logs a kd_C04 statistics event carrying the tapped list's title.
			StatisticsReporter.reportEvent("kd_C04",
					item.getTitle());
		}
	}

	@Override
	public boolean canRefresh() {
		return !loading && atTop;
	}

	@Override
	public void onRefresh() {
		// Ignored while a load runs; onGroupChanged clears the flag afterwards.
		if (!loading) {
			loading = true;
			recommendManager.getGroup().refresh();
		}
	}

	@Override
	public void onSynced() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGroupChanged(RecommendGroup group, boolean hasMore,
			boolean success) {
		// The HUD is hidden only when the group reports no further pages.
		if (!hasMore) {
			ProgressHud.hide(((ActivityRecommend) context));
		}
		if (success) {
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			if (this.recommendManager.getGroup().isLoaded()) {
				this.footer.show();
			} else {
				this.footer.hide();
			}
		} else {
			this.footer.hide();
			// On failure the error view replaces the list only when nothing is listed; existing
			// rows otherwise stay visible.
			if (adapter.isEmpty()) {
				listView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}
		}

		// Runs after success and failure alike, so every answer resets the refresh header and
		// clears loading.
		listView.resetHeader();
		loading = false;
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view,
			int position, long id) {
		int index = toDataPosition(position);
		selectedBook = recommendManager.getGroup().getItem(index);

		if (selectedBook != null) {
			showReportDialog();
		}
		// Returns true for every long-press, including ones with no item, so none of them is also
		// handled as a click.
		return true;
	}

	// 减去列表的两个头部视图
	private int toDataPosition(int p) {
		return p - 2;
	}

	private void showReportDialog() {
		DisplayMetrics metrics = new DisplayMetrics();
		(((ActivityRecommend) context)).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float density = metrics.density;
		int dpi = metrics.densityDpi;

		View view = inflater.inflate(R.layout.dialog_style, null);

		TextView titleTextView = (TextView) view
				.findViewById(R.id.rankinglist_title);
		TextView contentTextView = (TextView) view
				.findViewById(R.id.rankinglist_info);
		TextView positiveBTN = (TextView) view
				.findViewById(R.id.rankinglist_positive);
		TextView negativeBTN = (TextView) view
				.findViewById(R.id.rankinglist_negative);

		titleTextView.setText("举报");
		contentTextView.setText("你要举报该书单吗？");
		positiveBTN.setText("举报");

		// Dialog width is the screen width less 20 dp on each side: on a 1080 px screen where 20
		// dp is 60 px, that is 960 px.
		CustomAlertDialog dialog = new CustomAlertDialog(this.context, view,
				Gravity.CENTER, width
						- DisplayUtil.dpToPx(this.context, 20) * 2);

		positiveBTN.setOnClickListener(new ReportConfirmListener(this, dialog));
		negativeBTN.setOnClickListener(new ReportCancelListener(this, dialog));
		dialog.show();
	}

	/**
	 * Posts selectedBook's id as rid, with the common headers, to user_report_recommend.php;
	 * selectedBook must first be set by a long-press. ReportCallback hides the HUD shown here and
	 * toasts the outcome.
	 */
	final void reportBook() {
		ProgressHud.show(((ActivityRecommend) context));
		JSONObject post = new JSONObject();
		try {
			post.put("rid", selectedBook.getId());
		} catch (JSONException e) {
		}
		ServerUrls.addCommonHeaders(post);
		String url = ServerUrls.buildServerUrl("user_report_recommend.php");
		NetClient requestHelper = Reader.getInstance().getRequestHelper();
		new JsonTask(url, requestHelper, true, post, new ReportCallback(this))
				.start();
	}
}
