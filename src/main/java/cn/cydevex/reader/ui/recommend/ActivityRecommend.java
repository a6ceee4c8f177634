/*
 * Hosts a three-page recommendation screen: a ViewPager holding a list view, a tag view and an
 * entry view, kept in step with a RadioGroup of three tabs. A swipe checks the matching tab, and
 * checking a tab moves the pager, so either control can drive the other, and each check recolors
 * the tabs. A red indicator strip starts under the first tab and is handed to
 * IndicatorPageTransformer as pages scroll. The create button opens the creation screen when the
 * account is logged in, otherwise a login prompt. onDestroy unregisters the first and third pages
 * from the app-wide repository.
 */
package cn.cydevex.reader.ui.recommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.ViewPagerAdapter;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.recommend.RecommendRepository;
import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.ui.read.ViewMyRadioButton;
import cn.cydevex.reader.ui.widget.BookStoreTitleBg;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;
import cn.cydevex.ui.DisplayUtil;

import java.util.ArrayList;

public class ActivityRecommend extends Activity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener
{

    ViewPager viewPager;
    RecommendListView firstPage;
    TagRecommendView secondPage;
    RecommendEntryView thirdPage;

    private RadioGroup tabGroup;
    private ViewMyRadioButton firstTab, secondTab, thirdTab;

    BookStoreTitleBg indicator;
    /**
     * Display width in pixels, read in initViews and used to place the indicator.
     */
    int screenWidth;
    private RecommendRepository model;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_activity_main);
        // Must be assigned here because onDestroy uses it to drop the pages' listeners.
        model = Reader.getAppInstance().getReaderState();
        // initViews must run before bindListeners, which attaches listeners to tabGroup and
        // viewPager and would fail on nulls otherwise.
        initViews();
        initData();
        bindListeners();

        // 统计数据上报
        StatisticsReporter.reportEvent("kd_P_BookList");
        // Uses the same event id as page 0, because the pager opens on page 0 and ViewPager does
        // not call onPageSelected for that first page.
        StatisticsReporter.reportEvent("kd_P_BookList_2");
    }

    public void onBackPressed()
    {
        // Passes back handling to the parent activity that embeds this one, instead of finishing
        // this activity.
        this.getParent().onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        // The repository is app-wide, so the pages' registrations are dropped with the screen.
        model.removeSyncListener(firstPage);
        model.removeSyncListener(thirdPage);
        model.getGroup().removeGroupListener(firstPage);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        com.umeng.a.a_2.b(this);
        Reader.getAppInstance().reset();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    private void initViews()
    {
        tabGroup = (RadioGroup) findViewById(R.id.recommend_main_first_tab_seclet);
        firstTab = (ViewMyRadioButton) findViewById(R.id.tab1);
        secondTab = (ViewMyRadioButton) findViewById(R.id.tab2);
        thirdTab = (ViewMyRadioButton) findViewById(R.id.tab3);

        viewPager = (ViewPager) findViewById(R.id.recommend_main_viewpager);
        firstPage = new RecommendListView(this);
        secondPage = new TagRecommendView(this);
        thirdPage = new RecommendEntryView(this);
        // The order of this list fixes the pager indices 0, 1, 2 that onPageSelected and
        // onCheckedChanged map to tab1, tab2 and tab3.
        ArrayList<View> viewlist = new ArrayList<View>();
        viewlist.add(firstPage);
        viewlist.add(secondPage);
        viewlist.add(thirdPage);
        ViewPagerAdapter pageAdapter = new ViewPagerAdapter(viewlist);
        viewPager.setAdapter(pageAdapter);

        indicator = (BookStoreTitleBg) findViewById(R.id.recommend_line);
        screenWidth = ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        // The indicator is 10 dp by 6 dp, drawn in opaque ARGB red.
        indicator.setIndicator(DisplayUtil.dpToPx(this, (float) 10),
                DisplayUtil.dpToPx(this, (float) 6), 0xffBE0000);
        // Centers the indicator under the first of three equal tabs, using integer division: a
        // width of 1080 gives 1080 / 3 / 2 = 180 px.
        indicator.setCenterX(screenWidth / 3 / 2);
    }

    private void initData()
    {

    }

    private void bindListeners()
    {
        findViewById(R.id.btn_create_recommend).setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
        // Passing true makes the pager draw pages in reverse order while the transformer runs.
        viewPager
                .setPageTransformer(true, new IndicatorPageTransformer(this));
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        String pageEventId = "";
        switch (position)
        {
            case 0:
                pageEventId = "kd_P_BookList_2";
                // Checking a tab calls onCheckedChanged, which recolors the tabs and sets the
                // pager to this same item. Setting the current item does not call onPageSelected
                // again, and re-checking a tab that is already checked does not fire the listener,
                // so the two listeners do not loop.
                firstTab.setChecked(true);
                break;
            case 1:
                pageEventId = "kd_P_BookList_3";
                secondTab.setChecked(true);
                break;
            case 2:
                pageEventId = "kd_P_BookList_4";
                thirdTab.setChecked(true);
                break;
            default:
                break;
        }
        StatisticsReporter.reportEvent(pageEventId);
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    /**
     * The selected tab is drawn in opaque white. The others use #8cffffff, white at alpha 0x8c
     * (140 of 255, about 55%).
     */
    public void updateTabColors(int id)
    {
        if (id == R.id.tab1)
        {
            firstTab.setTextColor(Color.parseColor("#ffffff"));
        }
        else
        {
            firstTab.setTextColor(Color.parseColor("#8cffffff"));
        }
        if (id == R.id.tab2)
        {
            secondTab.setTextColor(Color.parseColor("#ffffff"));
        }
        else
        {
            secondTab.setTextColor(Color.parseColor("#8cffffff"));
        }
        if (id == R.id.tab3)
        {
            thirdTab.setTextColor(Color.parseColor("#ffffff"));
        }
        else
        {
            thirdTab.setTextColor(Color.parseColor("#8cffffff"));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id)
    {
        updateTabColors(id);
        // Reads the checked id from tabGroup, not the id argument. Both hold the same value when
        // the group itself calls this listener.
        switch (tabGroup.getCheckedRadioButtonId())
        {
            case R.id.tab1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab3:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_create_recommend:
            {
                StatisticsReporter.reportEvent("kd_C02");

                Intent it = new Intent(this, ActivityCreateRecommend.class);
                // The creation screen opens only for a logged-in account. Otherwise the dialog
                // below asks the user to log in.
                if (AccountManager.getInstance().isLoggedIn())
                {
                    startActivity(it);
                }
                else
                {
                    showLoginDialog();
                }
                break;
            }
        }
    }

    private void showLoginDialog()
    {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // This local variable hides the screenWidth field, but it holds the same display width,
        // here taken from DisplayMetrics.
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        int densityDpi = displayMetrics.densityDpi;

        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.recommend_list_discard_change_dialog, null);
        TextView title = (TextView) dialogView
                .findViewById(R.id.reading_detail_dialog_title);
        TextView msg = (TextView) dialogView
                .findViewById(R.id.textview_alert_message);
        TextView ok = (TextView) dialogView
                .findViewById(R.id.reading_detail_dialog_ok);
        TextView cancel = (TextView) dialogView
                .findViewById(R.id.reading_detail_dialog_cancel);
        title.setText("提示");
        msg.setText("发布书单需要登录，去登录吗？");
        ok.setText("登录");

        // The dialog is the screen width minus 20 dp of margin on each side. At density 3, 20 dp
        // is 60 px, so 1080 - 60 * 2 = 960 px.
        final CustomAlertDialog dialog = new CustomAlertDialog(
                this,
                dialogView,
                Gravity.CENTER,
                screenWidth - DisplayUtil.dpToPx(this, (float) 20) * 2);
        // Each button listener gets the dialog so it can act on it once clicked.
        ok.setOnClickListener(new LoginClickListener(this, dialog));
        cancel.setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK opens the creation screen. Any other result is
        // ignored.
        if (1 == requestCode)
        {
            if (Activity.RESULT_OK == resultCode)
            {
                Intent it = new Intent(this, ActivityCreateRecommend.class);
                startActivity(it);
            }
        }
    }

}
