/*
 * Lists the user's own recommendation lists from a shared repository, which is synced on creation
 * and again on each resume. The adapter reads that same repository object. A listener registered
 * in initListeners and removed in onDestroy receives sync results. Tapping a row opens its
 * details, and a long press stores the item id and opens a delete confirmation. Publishing
 * requires a login: an overlay alert leads to the login screen and, after a successful login, to
 * the creation screen.
 */
package cn.cydevex.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.model.recommend.RecommendRepository;
import cn.cydevex.reader.model.recommend.RepositoryListener;
import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.recommend.ActivityCreateRecommend;
import cn.cydevex.reader.ui.recommend.ActivityRecommendInfo;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;
import cn.cydevex.ui.widget.ListViewFixed;
import cn.cydevex.ui.widget.ProgressHudController;

import com.umeng.a.a_2;

/**
 * 该类显示我的推荐书单列表界面，如果列表项目长按可以删除该书单
 */
public class ActivityMyRecommendlist extends BaseActivity implements
		OnClickListener, OnTouchListener,OnItemClickListener, OnItemLongClickListener,AlertLeftClickListener,AlertRightClickListener{

    MyRecommendAdapter adapter; //列表适配器
    private LoadMoreFooterView footer; //列表尾视图
    private ListViewFixed listView; //列表控件
    RecommendRepository recommendList;
    /**
     * Id of the last long-pressed item, set just before the delete dialog opens.
     */
    int selectedId;
    
    private TwoButtonAlertView loginAlert;
    private LinearLayout createButton;
    
    private ProgressHudController loadingDialog;
    private RepositoryListener dataListener;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_recommend);
		loadingDialog = new ProgressHudController(this);
		// The reader state object serves as the repository holder for this screen.
		recommendList = Reader.getAppInstance().getReaderState();
		recommendList.getMyRepository().syncMyRecommend();
		initViews();
		initListeners();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		listView = (ListViewFixed) findViewById(R.id.lv_my_recommend);
		footer = new LoadMoreFooterView(this, listView);
		listView.addFooterView(footer);
		
		adapter = new MyRecommendAdapter(this);
		// The adapter is given the repository object itself rather than a separate list of items.
		adapter.data = recommendList.getMyRepository();
		
		listView.setAdapter(adapter);
		
		// The footer is added before setAdapter and starts hidden.
		footer.hide(); //最开始隐藏footer
		
		createButton = (LinearLayout) findViewById(R.id.ll_my_recommend_create);
	}

	/**
	 * 初始化界面事件监听
	 */
	private void initListeners() {
		dataListener = new MyRecommendDataListener(this);
		// Paired with removeSyncListener in onDestroy, so the repository stops calling back once
		// the screen is gone.
		recommendList.addSyncListener(dataListener);
		
		findViewById(R.id.button_back).setOnClickListener(this);
		footer.findViewById(R.id.button_load_more).setOnClickListener(this);//加载更多按钮监听
		footer.findViewById(R.id.button_load_more).setOnClickListener(this);
		listView.setOnItemClickListener(this);  
		listView.setOnItemLongClickListener(this);
		
		createButton.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// A null result, for a position where the repository has no item, is ignored.
		RecommendItem item = recommendList.getMyRepository().getItem(position);
		if (item != null) {
	        ActivityRecommendInfo.start(this, item, false);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		final RecommendItem item = recommendList.getMyRepository().getItem(position);
		
		if (item != null) {
			selectedId = item.getId();
			showDeleteDialog();
		}
		// Returning true consumes the long press, so the same touch does not also trigger
		// onItemClick.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_recommend_create:
			startActivity(new Intent(this,ActivityCreateRecommend.class));
			break;
		case R.id.button_load_more:
			Intent intent = new Intent(this,ActivityCreateRecommend.class);
			// Without a login, the alert overlay is shown instead of the creation screen.
			if(AccountManager.getInstance().isLoggedIn()){
				startActivity(intent);
			}else{
				showLoginAlert();
			}
			break;
		case R.id.button_back:
			finish();
			break;
		}
	}
	
	/**
	 * 显示登陆提示框
	 */
	private void showLoginAlert(){
		// The first call adds the alert view over the whole frame; later calls show it again.
		if (loginAlert != null) {
			loginAlert.setVisibility(View.VISIBLE);
			return;
		}
		loginAlert = new TwoButtonAlertView(this,"登陆提示","发布书单需要登录，确定登录？","取消","确定");
		// This touch listener consumes touches on the overlay so they do not reach the list
		// beneath it.
		loginAlert.setOnTouchListener(this);
		loginAlert.setOnRightClickListener(this);
		loginAlert.setOnLeftClickListener(ActivityMyRecommendlist.this);
		
		// Matching the parent in both directions lets the overlay cover the whole frame.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		((FrameLayout)findViewById(R.id.fl_my_recommend)).addView(loginAlert, params);
		loginAlert.getViews();
		loginAlert.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed before super.onDestroy so it does not outlive the
		// window.
		loadingDialog.dismiss();
		super.onDestroy();
		
		recommendList.removeSyncListener(dataListener);
    }
	
	@Override
	protected void onResume() {
        super.onResume();
        a_2.b(this);
        // Runs each time the screen comes back to the foreground, for example after a list was
        // created elsewhere.
        recommendList.getMyRepository().syncMyRecommend();//刷新推荐书单列表
	}

	@Override
	protected void onPause() {
        super.onPause();
        a_2.a(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true only for the overlay, consuming its touches, while other views keep their
		// normal touch handling.
		return v == loginAlert;
	}
	
	@Override
	public void onAlertLeftClick(View view) {
		loginAlert.setVisibility(View.GONE);
	}

	@Override
	public void onAlertRightClick(View view) {
		// Request code 1 is matched in onActivityResult, and the overlay is hidden right away so
		// it is gone when the user returns.
		startActivityForResult(new Intent(this, ActivityAccountLogin.class),1);
		loginAlert.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1://登陆
			// Only a successful login continues to the creation screen; a cancelled login leaves
			// the user on this screen.
			if(Activity.RESULT_OK == resultCode){
				Intent intent = new Intent(this,ActivityCreateRecommend.class);
				startActivity(intent);
			}
			break;
		}
	}
	
	protected void showDeleteDialog(){

	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);

	    int widthPixels = dm.widthPixels;
	    int heightPixels = dm.heightPixels;
	    float density = dm.density;
	    int densityDPI = dm.densityDpi;
	    
		View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_menu_details, null);
	 			
		TextView mTitle = (TextView) view.findViewById(R.id.alertTitle);
		TextView mMessage = (TextView) view.findViewById(R.id.alertMessage);
		TextView mShare = (TextView) view.findViewById(R.id.button_share);
		TextView mCancel = (TextView) view.findViewById(R.id.button_cancel);
		
		mTitle.setText("提示");
		mMessage.setText("删除该书单？");
		// The layout's share button is relabelled 删除 and serves as the confirm action; both button
		// listeners receive this activity and the dialog.
		mShare.setText("删除");
		
		
		// Dialog width is the screen width minus 20 dp on each side. If 20 dp is 60 px, a screen
		// 1080 px wide gives 1080 - 120 = 960 px.
		CustomAlertDialog dialog = new CustomAlertDialog(ActivityMyRecommendlist.this, view, Gravity.CENTER, widthPixels - cn.cydevex.ui.DisplayUtil.dpToPx(this, 20.0F) * 2 );
		mShare.setOnClickListener(new MyRecommendShareListener(this,dialog));
		mCancel.setOnClickListener(new MyRecommendDismissListener(this, dialog));
		
		dialog.show();
	}

}
