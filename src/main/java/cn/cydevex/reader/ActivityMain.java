/*
 * Hosts the main screen's four tabs, each backed by its own activity, and on creation runs the
 * reader, push, configuration and update setup inside one try block, so a failing step only prints
 * a stack trace. A static reference to the live instance lets other modules call refreshFeedback.
 * It is set in onCreate and cleared in onDestroy. Tab selection comes from intent extras, both on
 * creation and when a new intent reaches the running activity: "notify" and "tab" pick a tab by
 * index, "tab_tag" picks one by tag, and "book_tag" opens a book.
 */
package cn.cydevex.reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.util.Logger;
import cn.cydevex.net.NetworkUtil;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.download.AdPlace;
import cn.cydevex.reader.model.download.NotificationFetcher;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.platform.StatusBarTint;
import cn.cydevex.reader.ui.ad.ActivityAdAppList;
import cn.cydevex.reader.ui.ad.AdDialog;
import cn.cydevex.reader.ui.read.ActivityRead;
import cn.cydevex.reader.ui.read.BookType;
import cn.cydevex.reader.ui.recommend.ActivityRecommend;

import com.umeng.a.a_2;
import com.umeng.fb.c_2;
import com.umeng.message.PushAgent;

/**
 * 主界面，包含书架、书城、书单和娱乐四个tab
 */
public class ActivityMain extends TabActivity implements OnClickListener {
	
	private AdDialog adDialog;
	/**
	 * Zero means there was no earlier press, so the first back press always shows the exit hint.
	 */
	private long lastBackPressTime = 0;
	
	/**
	 * 沉浸式状态栏效果。4.4以上进行
	 */
	protected StatusBarTint statusBarTint;
	/**
	 * 初始化沉浸式状态栏效果
	 */
	private void initStatusBar() {
		// The translucent status flag exists from API 19 on; below that neither the flag nor the
		// tint is applied, and statusBarTint stays null.
		if(Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();  
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
              
            window.setAttributes(winParams);  
              
            // The tint is created only after the translucent flag has been written back to the
            // window.
            statusBarTint = new StatusBarTint(this);
            statusBarTint.setStatusBarColor(Color.parseColor("#be0000"));
            statusBarTint.setStatusBarShown(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        try {
            Logger.log("enter");
            super.onCreate(savedInstanceState);
            
            instance = this; //记录当前的ActivityMain的实例，方便其他模块调用ActivityMain的方法
            
            // Window flags are set before setContentView so the layout is created under the
            // translucent bar.
            initStatusBar();
            
            setContentView(R.layout.activity_main);
    	    
            StatisticsReporter.reportEvent("kd_O01");
            
            //请求云配置
            CloudConfigManager.getInstance().requestConfig();
            //打开和注册推送服务
            PushAgent.getInstance(this).enable();
            PushAgent.getInstance(this).onAppStart();
            
            initAnalytics();
            Reader.getAppInstance().init(); //初始化阅读器
            new StartupPromptHelper(this, true);
            
            // Tabs are added before the change listener is registered, so the initial tab chosen
            // in addTabs is highlighted there directly rather than through the listener.
            addTabs();
            TabHost tabHost = getTabHost();
            tabHost.setOnTabChangedListener(new MainTabChangeListener(this));

            // A launch from a push notification carries "notify" set to true and opens tab 0, the
            // bookshelf.
            boolean showOnline = getIntent().getBooleanExtra("notify", false);
            if (showOnline) {
                tabHost.setCurrentTab(0);
            }
            
            SharedPreferences preferences = Reader.getInstance().getPreferences();
            // The flag defaults to true, so the first run only stores false and shows no ad. Every
            // later run shows the ad dialog, and only when a network is connected.
            if (preferences.getBoolean("firstUserPopupAdVersion", true)) {
            	//首次使用时不弹出广告，只记录标记
            	Editor edit = preferences.edit();
            	edit.putBoolean("firstUserPopupAdVersion", false);
            	edit.commit();
            }else {
            	if (NetworkUtil.isConnected(this)) { //如果有网，显示adDialog
            		adDialog = new AdDialog(this);
                    adDialog.bindData(AdPlace.kMain);
				}
            }
            
            //获取推送消息
            NotificationFetcher.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		// Runs after the try block. A "tab" extra of 0 or more, for example 1 for 书城, overrides
		// the tab picked above, while the default -1 leaves it unchanged.
		if (getIntent() != null) {
			int tab = getIntent().getIntExtra("tab", -1);
			if (0 <= tab) {
				getTabHost().setCurrentTab(tab);
			}
		}
	}
	
	private c_2 feedbackAgent;
	private void initAnalytics() {
        // 初始化反馈
        feedbackAgent = new c_2(this);
        feedbackAgent.c();
        
        //启动统计相关
        a_2.d(this);
        a_2.c(this);
        
        UpdateDialogs.checkAndShowUpdate(this, true);
	}
	
	/**
	 * Colors the label of the tab at index red and every other tab's label grey; index must lie in
	 * 0..tabCount-1 for its tab view to exist.
	 */
	void highlightTab(int index) {
		TabWidget tabWidget = getTabHost().getTabWidget();
		final int tabCount = tabWidget.getTabCount();

		TextView textTab = (TextView) tabWidget.getChildTabViewAt(index).findViewById(R.id.tab_text);
		textTab.setTextColor(Color.parseColor("#cc3642"));

		for (int i = 0; i < tabCount; i++) {
			if (i == index)
				continue;

			textTab = (TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.tab_text);
			textTab.setTextColor(Color.parseColor("#333333"));
		}
	}

	/**
	 * 处理从其他模块发来的intent
	 */
	private void handleIntent(Intent intent) {
		// Tags are the ones given in addTabs, for example "book_ranks".
		if (intent.hasExtra("tab_tag")) {
			String tab = intent.getStringExtra("tab_tag");
			getTabHost().setCurrentTabByTag(tab);
		}

		if (intent.hasExtra("book_tag")) {
			int bookId = intent.getIntExtra("book_tag", 0);
			// onNewIntent does not replace the activity's intent, so the next onStart sees the
			// original intent again; removing the extra keeps the same book from opening a second
			// time.
			intent.removeExtra("book_tag"); // 移除已处理的书籍id
			Logger.log("book_id: " + bookId);
			Reader reader = Reader.getInstance();
			// The book opens only when the reader's layout info contains its id; otherwise the
			// extra is dropped with no message.
			if(reader.getLayoutInfo().contains(bookId))
				ActivityRead.start(this, bookId, BookType.kOnlineBook);
		}
	}
	
	@Override
	protected void onStart() {
		Logger.log("enter");
		super.onStart();

		// Runs on every start, so tag and book extras in the launching intent are handled each
		// time the activity becomes visible.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.log("enter");
		super.onNewIntent(intent);
		
		// Extras are handled in the same order as in onCreate: tab tag and book first, then
		// "notify" forcing tab 0, then a "tab" index, which wins when both are present.
		handleIntent(intent);
		//捕获推送打开这个activity带的参数
		if (intent.getBooleanExtra("notify", false)) {
		        getTabHost().setCurrentTab(0);
		    }
		int tab = intent.getIntExtra("tab", -1);
		if (0 <= tab) {
			getTabHost().setCurrentTab(tab);
		}
	}

	@Override
	protected void onDestroy() {
		Logger.log("enter");
		
		super.onDestroy();

		// Releasing the reader and clearing instance makes any later refreshFeedback call do
		// nothing.
		Reader.getAppInstance().release();
		instance = null;
	}

	@Override
	public void onClick(View v) {
	}

	private void addTabs() {
        // This order fixes tab indices 0 to 3, which the "tab" extra and highlightTab rely on.
        addTab(R.drawable.tab_main_shujia, "book_list", ActivityBookList.class, "书架");
        
        addTab(R.drawable.tab_main_shucheng, "book_ranks", ActivityBookRank.class, "书城");

		addTab(R.drawable.tab_main_shudan, "recommend", ActivityRecommend.class, "书单");

		addTab(R.drawable.tab_main_search, "search", ActivityAdAppList.class, "娱乐");
		
		// With an empty layout info the screen opens on the 书城 tab and highlights index 1.
		// Otherwise the current tab, which is tab 0 after the first addTab, is highlighted.
		if (Reader.getAppInstance().getLayoutInfo().getCount() == 0) {
			getTabHost().setCurrentTabByTag("book_ranks");
			highlightTab(1);
		} else {
			int index = getTabHost().getCurrentTab();
			highlightTab(index);
		}
	}

	/**
	 * 自定义TabHost的Tab的视图
	 * 
	 * @param iconId 图标资源id
	 * @param strip tab的标签
	 * @param content tab对应的Activity
	 * @param label tab显示的文字
	 */
	protected void addTab(int iconId, String strip, Class content, String label) {
		TabHost tabHost = getTabHost();
		View view = View.inflate(this, R.layout.view_tabhost_tab, null);
		((ImageView) view.findViewById(R.id.tab_image)).setImageResource(iconId);
		((TextView) view.findViewById(R.id.tab_text)).setText(label);

		Intent intent = new Intent(this, content);
		// The tag strip is what setCurrentTabByTag matches, and the tab's content is a separate
		// activity started from this intent.
		tabHost.addTab(tabHost.newTabSpec(strip).setIndicator(view).setContent(intent));
	}

	@Override
	public void onBackPressed() {
		long curTime = System.currentTimeMillis();
		
		// Two presses less than 3000 ms apart close the screen. A press at 10000 ms shows the
		// toast, and a press at 12500 ms then finishes; a press at 13500 ms instead shows the
		// toast again and restarts the window.
		if(curTime - lastBackPressTime < 3000){
			finish();
		}else{
			Reader.getInstance().showToast("再按一次返回键，退出程序", Toast.LENGTH_SHORT);
			lastBackPressTime = curTime;
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// 下载书架里所有小说的确认对话框
		if (id == 13) {
			// Built through the deprecated showDialog mechanism; the wrapper gives this dialog a
			// light theme whatever the activity's own theme is.
			Context context = new ContextThemeWrapper(this, android.R.style.Theme_Light);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage("确定下载书架里所有小说？");
			builder.setPositiveButton("确定", new ExitConfirmListener(this));
			builder.setNegativeButton("取消", new NoOpDialogListener(this));
			return builder.create();
		}
		return super.onCreateDialog(id);
	}

	private void syncFeedback() {
		//加载反馈
        if (feedbackAgent != null) {
            feedbackAgent.f();
        }
	}

	private static ActivityMain instance;
	/**
	 * Lets other modules trigger a feedback sync on the current main screen, and does nothing when
	 * no instance exists.
	 */
	public static void refreshFeedback() {
		if (null != instance) {
			instance.syncFeedback();
		}
	}
}
