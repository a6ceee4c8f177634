/*
 * Lets a user write and submit a new chapter for a book club. start() passes the club id, the
 * chapter id and the chapter title, and the title is shown above the text editor. The right navbar
 * button calls submit(), which checks login first. When logged out, it shows a dialog built once
 * inside dialogFrame, whose confirm button opens the login screen for a result. When logged in
 * with a non-empty text, it hides the keyboard, shows a progress overlay and posts the ids and
 * text, with the reply going to PublishChapterCallback. Back presses close the dialog first and do
 * nothing while the progress overlay is visible.
 */
package cn.cydevex.reader.ui.book_club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.util.Logger;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.AlertLeftClickListener;
import cn.cydevex.reader.AlertRightClickListener;
import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.TwoButtonAlertView;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.widget.NavigationBar;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPublishNewChapter extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, AlertLeftClickListener, AlertRightClickListener {



    private static String bookClubIdExtra="book club id";
    private static String chapterIdExtra="chapter id";
    private static String chapterTitleExtra="chapter title";
    int bookClubId;
    private int chapterId;
    private String chapterTitle;

    private NavigationBar navBar;
    private TextView titleView;
    private EditText contentEdit;
    private TwoButtonAlertView loginDialog;
    /**
     * Request code used when the login screen is started for a result.
     */
    private int loginRequestCode=1;


    /**
     * All three extras are added only when the club id is not -1; otherwise onCreate ends up with
     * ids of 0 and a null title.
     */
    public static void start(Context ctx, int bookClubId, int chapterId,String chapterTitle) {
        Logger.log("book club publish new chapter");
        Intent intent = new Intent(ctx, ActivityPublishNewChapter.class);
        if (bookClubId != -1) {
            intent.putExtra(bookClubIdExtra, bookClubId);
            intent.putExtra(chapterIdExtra, chapterId);
            intent.putExtra(chapterTitleExtra, chapterTitle);
        }
        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_new_chapter);
        bookClubId = getIntent().getIntExtra(bookClubIdExtra , 0);
        chapterId=getIntent().getIntExtra(chapterIdExtra,0);
        // getStringExtra yields null when the extra is absent, and TextView shows null as empty
        // text.
        chapterTitle = getIntent().getStringExtra(chapterTitleExtra);
        initViews();
        bindListeners();


    }

    private void initViews(){
        navBar=(NavigationBar)findViewById(R.id.navBar);
        titleView=(TextView)findViewById(R.id.titleTV);
        titleView.setText(chapterTitle);
        contentEdit=(EditText)findViewById(R.id.contentEdit);
    }

    private void bindListeners(){
        navBar.getLeftBn().setOnClickListener(this);
        navBar.getRightBn().setOnClickListener(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void submit(){
        // isLoggedIn shows the login dialog itself when it returns false, so submit simply does
        // nothing more in that case.
        if(isLoggedIn()) {
            String content=contentEdit.getText().toString();
            // Only zero-length text is refused; text made only of spaces has length above 0 and is
            // sent.
            if(content.length()==0){
                Toast.makeText(this,"请先输入内容！",Toast.LENGTH_SHORT).show();
            }else {
                // The keyboard is hidden before the overlay appears so the overlay is not partly
                // covered while the request runs.
                DisplayUtil.hideKeyboard(this);
                ProgressHud.show(this);
                JSONObject json = new JSONObject();
                try {
                    json.put("bid", bookClubId);
                    json.put("sid", chapterId);
                    json.put("content", content);
                } catch (JSONException e) {
                }
                ServerUrls.addCommonHeaders(json);
                String url = ServerUrls.buildClubUrl("add_chase_section.php");
                NetClient rh = Reader.getInstance().getRequestHelper();
                new JsonTask(url, rh, false, json, new PublishChapterCallback(this)).start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case cn.cydevex.res.ViewIds.bnNavbarLeft:
                this.finish();
                break;
            case cn.cydevex.res.ViewIds.bnNavbarRight:
                submit();
                break;
        }
    }

    /**
     * Returns the account's login state and, as a side effect, shows the login dialog when the
     * user is logged out.
     */
    private boolean isLoggedIn(){
        boolean is= AccountManager.getInstance().isLoggedIn();
        if(!is){
            showLoginDialog();
        }
        return is;
    }

    /**
     * The first call builds the dialog and adds it to dialogFrame as a full-size overlay; later
     * calls show it again.
     */
    private void showLoginDialog(){
        // Once built, the dialog stays attached to dialogFrame; both alert buttons only hide it,
        // so later calls just make it visible again.
        if(loginDialog!=null){
            loginDialog.setVisibility(View.VISIBLE);
            return;
        }
        loginDialog=new TwoButtonAlertView(this,"登录提示","抢发新章需先登录，是否登录？","取消","确定");
        // onTouch returns true for this view, so touches on the full-size overlay are consumed and
        // don't fall through to the editor behind it.
        loginDialog.setOnTouchListener(this);
        loginDialog.setOnLeftClickListener(this);
        loginDialog.setOnRightClickListener(this);
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout=(FrameLayout)findViewById(R.id.dialogFrame);
        frameLayout.addView(loginDialog,lp);
        loginDialog.getViews();
        loginDialog.setVisibility(View.VISIBLE);
    }
    @Override
    public void onAlertLeftClick(View v) {
        loginDialog.setVisibility(View.GONE);
    }
    @Override
    public void onAlertRightClick(View v) {
        // The login screen is started first, then the dialog is hidden so it is not showing when
        // the user returns.
        Intent intent = new Intent(this, ActivityAccountLogin.class);
        startActivityForResult(intent, loginRequestCode);
        loginDialog.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        // Order matters: a visible dialog is closed first. Otherwise back works only when no
        // progress overlay is shown, so it can't leave during a submit.
        if(loginDialog!=null&& loginDialog.getVisibility()==View.VISIBLE){
            loginDialog.setVisibility(View.GONE);
        }else if(!ProgressHud.isShowing(this)) {
            super.onBackPressed();
        }
    }

    /**
     * Consumes the touch only when it lands on the login dialog; touches on other views pass on.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean consumed=view==loginDialog;
        return consumed;
    }
}
