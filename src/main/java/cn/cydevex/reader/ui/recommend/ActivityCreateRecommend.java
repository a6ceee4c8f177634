/*
 * Screen for composing a new recommendation list: the user types a title and an introduction, and
 * confirming hands them to the app-wide recommend store, which answers later through
 * onRecommendResult. onCreate fetches the store before bindListeners registers this activity with
 * it, and onDestroy removes that registration so the long-lived store stops calling back into a
 * finished screen. A progress HUD covers the time between submit and callback. On success the new
 * item's info screen opens with book selection requested and this editor closes; on failure a
 * toast appears and the draft stays. Leaving with a non-blank title asks for confirmation first.
 */
package cn.cydevex.reader.ui.recommend;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.recommend.MyRecommendStore;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.model.recommend.RecommendListener;
import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHudController;

public class ActivityCreateRecommend extends BaseActivity implements
        View.OnClickListener, RecommendListener
{
    EditText titleEdit;
    EditText contentEdit;
    TextView titleCounter;
    TextView contentCounter;

    private MyRecommendStore recommendModel;

    private ProgressHudController loadingDialog;
    long recommendId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_recommend_activity);
        loadingDialog = new ProgressHudController(this);
        // The store comes from the app-wide reader state and outlives this activity, which is why
        // onDestroy must call removeListener.
        recommendModel = Reader.getAppInstance().getReaderState()
                .getMyRepository();
        // Views are looked up before any listener is attached, because exitEditor and
        // submitRecommend read titleEdit and contentEdit as soon as a click arrives.
        initViews();
        initData();
        bindListeners();
    }

    protected void onDestroy()
    {
        loadingDialog.dismiss();
        // Once unregistered, a create result that arrives after the screen is gone no longer
        // reaches onRecommendResult.
        recommendModel.removeListener(this);
        super.onDestroy();
    }

    private void initViews()
    {
        titleEdit = (EditText) findViewById(R.id.edit_title);
        contentEdit = (EditText) findViewById(R.id.edit_introduction);
        titleCounter = (TextView) findViewById(R.id.view_title_counter);
        contentCounter = (TextView) findViewById(R.id.view_intro_counter);
        titleEdit.addTextChangedListener(new BookNameWatcher(this));
        contentEdit.addTextChangedListener(new IntroLengthWatcher(this));
    }

    private void initData()
    {

    }

    private void bindListeners()
    {
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        recommendModel.addListener(this);
    }

    private void showDiscardDialog()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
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
        msg.setText("编辑未保存，确认放弃编辑？");
        ok.setText("确定");
        cancel.setText("取消");

        // The dialog is the screen width minus 20dp on each side; for example, a 1080 px wide
        // screen at density 3 gives 1080 - 60 * 2 = 960 px.
        final CustomAlertDialog dialog = new CustomAlertDialog(
                this,
                dialogView,
                Gravity.CENTER,
                screenWidth - DisplayUtil.dpToPx(this, (float) 20) * 2);
        ok.setOnClickListener(new DismissFinishListener(this, dialog));
        cancel.setOnClickListener(new DismissListener(this, dialog));
        dialog.show();
    }

    public void onBackPressed()
    {
        exitEditor();
    }

    private void exitEditor()
    {
        // Only the title decides. A title of spaces trims to empty, so a draft with only
        // introduction text exits without the discard prompt.
        if (titleEdit.getText().toString().trim().length() != 0)
        {
            showDiscardDialog();
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_confirm:
            {
                DisplayUtil.hideKeyboard(this);
                submitRecommend();
                break;
            }
            case R.id.btn_back:
            {
                DisplayUtil.hideKeyboard(this);
                exitEditor();
                break;
            }
        }
    }

    private void submitRecommend()
    {
        String title = titleEdit.getText().toString().trim();
        String intro = contentEdit.getText().toString().trim();
        // A blank or whitespace-only title is rejected with a toast and nothing is sent. The
        // introduction may be empty.
        if (title.length() == 0)
        {
            ToastUtil.show(this, "标题不能为空", Toast.LENGTH_SHORT);
        }
        else
        {
            // The HUD is shown before createRecommend, so it is already up if the store answers at
            // once. Both branches of onRecommendResult hide it.
            loadingDialog.showWithCallback("创建中",
                    new CreateRecommendWidgetListener(this));
            recommendModel.createRecommend(title, intro);
        }
    }

    @Override
    public void onRecommendResult(boolean result, RecommendItem recommend)
    {
        loadingDialog.hide();

        if (result)
        {
            // Passing true adds the open_select extra, so the info screen immediately starts book
            // selection for the new list. finish() then removes the editor from the back stack.
            ActivityRecommendInfo.start(this, recommend, true);
            finish();
        }
        else
        {
            ToastUtil.show(this, "创建失败", Toast.LENGTH_SHORT);
        }
    }
}
