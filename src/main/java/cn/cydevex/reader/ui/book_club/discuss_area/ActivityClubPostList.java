/*
 * Shows a book club's posts in two pull-to-refresh lists, newest and hot, switched by a radio tab
 * group, and opens screens to read or publish posts. onCreate reads the club id and name from the
 * intent and starts the first load. The hot list first loads when its tab is chosen. Every load
 * goes through one PostListManager and comes back in onComplete, which updates the list, empty
 * text, pull header and load-more footer of whichever tab is checked when the callback runs.
 * Results from the detail screen (request 1) and the publish screen (request 2) either remove a
 * post locally or reload the list.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.LoadMoreFooterView;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.club.comment.PostSummary;
import cn.cydevex.reader.model.comment.post.PostListCallback;
import cn.cydevex.reader.model.comment.post.PostListManager;
import cn.cydevex.reader.model.comment.post.PostListType;
import cn.cydevex.reader.ui.widget.NavigationBar;
import cn.cydevex.ui.widget.ProgressHudController;
import cn.cydevex.ui.widget.list.OnRefreshListener;
import cn.cydevex.ui.widget.list.RefreshHeaderView;
import cn.cydevex.ui.widget.list.RefreshList;

public class ActivityClubPostList extends BaseActivity implements
		View.OnClickListener, OnCheckedChangeListener,PostListCallback,
		OnRefreshListener {
	
	/**
	 * Intent extra keys shared by start and onCreate; if they differ, onCreate sees the default -1
	 * and closes.
	 */
	private static String bookClubIdKey = "bookClubId";
	private static String bookClubNameKey = "bookClubName";
	
	/**
	 * False until the hot tab is first selected; onCheckedChanged uses it to load hot posts once
	 * with a progress message, and later selections only rebind cached data.
	 */
	boolean hotLoaded;

	/**
	 * Entry point for other screens: packs the club id and name as extras. A clubId of -1 makes
	 * onCreate finish at once, because -1 is its missing-id value.
	 */
	public static void start(Context cc, long clubId, String clubName) {
		Intent intent = new Intent(cc, ActivityClubPostList.class);
		intent.putExtra(bookClubIdKey, clubId);
		intent.putExtra(bookClubNameKey, clubName);
		
		cc.startActivity(intent);
	}
	// 组合区
	private RadioGroup tabGroup;
	private TextView emptyView;
	private RefreshList newPostList;
	private RefreshList hotPostList;
	private LoadMoreFooterView newPostFooter;
	private LoadMoreFooterView hotPostFooter;
	private RefreshHeaderView newPostLoadingView;
	private RefreshHeaderView hotPostLoadingView;
	private NavigationBar navBar;
	private ClubPostListAdapterAlt newPostAdapter;
	private ClubPostListAdapter hotPostAdapter;
	// 帖子列表的数据对象,包括最新列表和热门列表
	private PostListManager postModel;
	// 进度条
	private ProgressHudController progressDialog;
	private long bookClubId;
	private String bookClubName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 调用话题数据对象
		postModel = new PostListManager();
		// -1 is the default when the extra is absent. The manager is created before this check, so
		// it exists even on the early finish path.
		bookClubId = getIntent().getLongExtra(bookClubIdKey, -1);
		bookClubName = getIntent().getStringExtra(bookClubNameKey);
		if (-1 == bookClubId) {
			finish();
			return;
		}
		setContentView(R.layout.activity_club_post_list);
		progressDialog = new ProgressHudController(this);
		initViews();
		bindListeners();
		// loadPosts picks the list type from the checked tab, so this first load targets whichever
		// tab the layout checks initially.
		loadPosts(true);
	}

	private void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.groupposttab);
		emptyView = (TextView) findViewById(R.id.posttxtnone);
		newPostList = (RefreshList) findViewById(R.id.postnewlist);
		hotPostList = (RefreshList) findViewById(R.id.posthotlist);

		// 上拉查看更多
		newPostFooter = new LoadMoreFooterView(this, newPostList);
		hotPostFooter = new LoadMoreFooterView(this, hotPostList);
		// 下拉刷新 ----头部显示正在加载中
		newPostLoadingView = new RefreshHeaderView(this);
		hotPostLoadingView = new RefreshHeaderView(this);
		// Passing this makes the activity the refresh listener, so pull gestures reach canRefresh
		// and onRefresh.
		newPostList.setHeaderView(newPostLoadingView, this);
		hotPostList.setHeaderView(hotPostLoadingView, this);

		navBar = (NavigationBar) findViewById(R.id.navbar);

		newPostAdapter = new ClubPostListAdapterAlt(this);
		newPostList.setAdapter(newPostAdapter);

		hotPostAdapter = new ClubPostListAdapter(this);
		hotPostList.setAdapter(hotPostAdapter);
	}

	private void bindListeners() {
		navBar.getLeftBn().setOnClickListener(this);
		navBar.getRightBn().setOnClickListener(this);
		// Both footers share the loadmore id, so onClick handles them with one case and loadPosts
		// picks the list from the checked tab.
		newPostFooter.findViewById(R.id.loadmore).setOnClickListener(this);
		hotPostFooter.findViewById(R.id.loadmore).setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Copies the manager's current list for the checked tab into that tab's adapter; the other
	 * adapter keeps its old data until its tab is shown.
	 */
	private void refreshAdapter() {
		if (R.id.btnposttabnew == tabGroup.getCheckedRadioButtonId()) {
			newPostAdapter.setPosts(postModel.getNewPosts());

		} else {

			hotPostAdapter.setPosts(postModel.getHotPosts());
		}

	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the checked tab. Only the hot branch resets the manager's offset
		// before loading, and unlike loadPosts no progress message is shown.
		if (R.id.btnposttabnew == tabGroup.getCheckedRadioButtonId()) {
			postModel.loadPosts(bookClubId, true, this,
					PostListType.kNewPost);
		} else {
			// 声明并初始化偏移量0
			postModel.resetOffset();
			// 加载热门帖子列表
			postModel.loadPosts(bookClubId, true, this,
					PostListType.kHotPost);
		}
	}

	private void dismissProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.hide();
		}
	}

	/**
	 * Adds the footer only when the list has none, so repeated calls after each page never stack
	 * footers.
	 */
	private void addListFooter() {
		if (R.id.btnposttabnew == tabGroup.getCheckedRadioButtonId()) {
			if (newPostList.getFooterViewsCount() == 0) {
				newPostList.addFooterView(newPostFooter);
			}
		} else {
			if (hotPostList.getFooterViewsCount() == 0) {
				hotPostList.addFooterView(hotPostFooter);
			}
		}
	}

	private void removeListFooter() {
		if (R.id.btnposttabnew == tabGroup.getCheckedRadioButtonId()) {
			if (newPostList.getFooterViewsCount() != 0) {
				newPostList.removeFooterView(newPostFooter);
			}
		} else {
			if (hotPostList.getFooterViewsCount() != 0) {
				hotPostList.removeFooterView(hotPostFooter);
			}
		}
	}

	/**
	 * Callback for every load started here. The checked tab is read when the callback runs, so a
	 * result arriving after the user switched tabs is applied to the newly checked tab. A failure
	 * only shows errInfo and leaves the lists, header and footer as they were.
	 */
	@Override
	public void onComplete(boolean result, boolean refresh, String errInfo) {
		dismissProgress();
		if (result) {
			if (R.id.btnposttabnew == tabGroup.getCheckedRadioButtonId()) {
				// A false isNewHasMore hides the list and shows the empty text; a true value does
				// the reverse.
				if (!postModel.isNewHasMore()) {
					newPostList.setVisibility(View.GONE);
					if (emptyView.getVisibility() == View.GONE) {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					newPostList.setVisibility(View.VISIBLE);
					if (emptyView.getVisibility() == View.VISIBLE) {
						emptyView.setVisibility(View.GONE);
					}
				}
			} else {
				if (!postModel.isHotHasMore()) {
					hotPostList.setVisibility(View.GONE);
					if (emptyView.getVisibility() == View.GONE) {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					hotPostList.setVisibility(View.VISIBLE);
					if (emptyView.getVisibility() == View.VISIBLE) {
						emptyView.setVisibility(View.GONE);
					}
				}
			}

			// Only a refresh load resets the pull header; load-more results leave it as it is.
			if (refresh) {
				if (R.id.btnposttabnew == tabGroup.getCheckedRadioButtonId()) {
					newPostList.resetHeader();
				} else {
					hotPostList.resetHeader();
				}
			}

			// The footer stays while the manager reports more pages and is removed once it reports
			// none.
			if (R.id.btnposttabnew == tabGroup.getCheckedRadioButtonId()) {
				if (postModel.hasMoreNewPosts()) {
					addListFooter();
				} else {
					removeListFooter();
				}
			} else {
				if (postModel.hasMoreHotPosts()) {
					addListFooter();
				} else {
					removeListFooter();
				}
			}

			// Runs last, so the adapter shows the data only after visibility and the footer are
			// settled.
			refreshAdapter();
		} else {
			Toast.makeText(this, errInfo, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the checked id from tabGroup instead of using checkedId; both refer to the same
		// group here.
		int curId = tabGroup.getCheckedRadioButtonId();

		switch (curId) {
		case R.id.btnposttabnew:
			hotPostList.setVisibility(View.GONE);
			newPostList.setVisibility(View.VISIBLE);
			// Assigns the adapter's posts field directly instead of calling setPosts, then
			// notifies.
			newPostAdapter.posts = postModel.getNewPosts();
			newPostAdapter.notifyDataSetChanged();
			break;
		case R.id.btnposttabhot:
			hotPostList.setVisibility(View.VISIBLE);
			newPostList.setVisibility(View.GONE);
			if (!hotLoaded) {
				progressDialog.showMessage("数据加载中");
				// On first selection the data arrives later in onComplete through refreshAdapter;
				// the notify below then only redraws the adapter's current contents.
				postModel.loadPosts(bookClubId, true, this,
						PostListType.kHotPost);
				hotLoaded = true;
			} else {
				hotPostAdapter.posts = postModel.getHotPosts();
			}
			hotPostAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The footer button loads the next page with refresh false. The right nav button opens
		// publishing with request code 2. Any other view id is cast to ClubPostItemView, so only
		// post item views may route clicks here.
		switch (v.getId()) {
		case R.id.loadmore:
			loadPosts(false);
			break;
		case cn.cydevex.res.ViewIds.bnNavbarRight:
			// 请求码 2: 发表帖子
			ActivityPublishClubPost.start(this,
					2, bookClubId);
			break;
		case cn.cydevex.res.ViewIds.bnNavbarLeft:
			finish();
			break;
		default:
			ClubPostItemView view = (ClubPostItemView) v;
			openPostDetail(view);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void openPostDetail(ClubPostItemView view) {
		PostSummary post = view.getPost();
		// 请求码 1: 帖子详情
		ActivityClubPostInfoShow.start(this, 1,
				post.getPostId(), post.getClubId());
	}

	private void loadPosts(boolean refresh) {
		progressDialog.showMessage("数据加载中");
		if (R.id.btnposttabnew == tabGroup.getCheckedRadioButtonId()) {
			postModel.loadPosts(bookClubId, refresh, this,
					PostListType.kNewPost);
		} else {
			postModel.loadPosts(bookClubId, refresh, this,
					PostListType.kHotPost);
		}
	}

	@Override
	protected void onActivityResult(int requestCode,
									int resultCode, Intent intent) {
		// Request 1: the detail screen returns the post_id of a removed post, and a missing extra
		// gives 0. The adapter is refreshed only when the manager reports that it removed a
		// matching post from the checked tab's list.
		if (1 == requestCode) {
			if (resultCode == Activity.RESULT_OK && intent != null) {
				long postId = intent.getLongExtra("post_id", 0);
				if (R.id.btnposttabnew == tabGroup.getCheckedRadioButtonId()) {
					if (postModel.removeNewPost(postId)) {
						refreshAdapter();
					}
				} else {
					if (postModel.removeHotPost(postId)) {
						refreshAdapter();
					}
				}
			}
		} else if (2 == requestCode) {
			// add post
			if (Activity.RESULT_OK == resultCode) {
				// Request 2: after a successful publish the checked tab reloads from the start,
				// and the hot tab needs its offset reset first, as in onRefresh.
				if (R.id.btnposttabhot == tabGroup.getCheckedRadioButtonId()) {
					postModel.resetOffset();
				}
				loadPosts(true);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
