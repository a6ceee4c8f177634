/*
 * Shows a chapter that is up for voting and lets the user vote it correct or wrong once. onCreate
 * reads the club and chapter ids, and loadDetail posts them with VoteChapterCallback taking the
 * reply. parseDetail stores content, counts, the has-voted flag, the newest id and the serial
 * number, and refreshCounts writes them into the views. A correct vote is sent at once, while a
 * wrong vote first needs a confirm in an overlay dialog. sendVote posts the ids, the newest id and
 * the result, and onVoteSubmitted then shows the chosen count plus one. hasVoted is set from the
 * server reply and on the first send, and it blocks any further vote.
 */
package cn.cydevex.reader.ui.book_club;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
import cn.cydevex.reader.ui.widget.NavigationBar;
import cn.cydevex.ui.widget.ProgressHud;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVoteChapter extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, AlertLeftClickListener, AlertRightClickListener {

    private static String voteChapterIdExtra="vote chapter id";
    private static String bookClubIdExtra="book club id";
    private int voteChapterId;
    int bookClubId;
    private String content;
    private String serialNumber;
    private int acceptCount;
    private int rejectCount;
    private int newestId;
    /**
     * Shared guard: set from "has_vote" in the detail and on the first send; voteCorrect,
     * voteWrong and sendVote all check it.
     */
    boolean hasVoted=false;
    /**
     * Which way the pending vote went; onVoteSubmitted reads it to decide which count to bump.
     */
    private boolean votedCorrect;

    private NavigationBar navBar;
    private TextView contentView;
    private View correctButton;
    private View wrongButton;
    private TextView correctCountView;
    private TextView wrongCountView;
    private TextView submitHint;
    private TwoButtonAlertView confirmDialog;

    private int defaultVote=1;

    /**
     * Unlike the other club screens, the extras here depend on the chapter id, not the club id;
     * for -1 both fall back to 0 in onCreate.
     */
    public static void start(Context ctx, int bookClubId, int voteChapterId) {
        Logger.log("book club vote chapter");
        Intent intent = new Intent(ctx, ActivityVoteChapter.class);
        if (voteChapterId != -1) {
            intent.putExtra(bookClubIdExtra, bookClubId);
            intent.putExtra(voteChapterIdExtra, voteChapterId);
        }
        ctx.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_chapter);
        bookClubId = getIntent().getIntExtra(bookClubIdExtra, 0);
        voteChapterId = getIntent().getIntExtra(voteChapterIdExtra, 0);

        initViews();
        loadDetail();

    }

    private void initViews(){
        navBar=(NavigationBar)findViewById(R.id.navBar);
        contentView=(TextView)findViewById(R.id.contentTV);
        correctButton=(View)findViewById(R.id.correctBn);
        wrongButton=(View)findViewById(R.id.wrongBn);
        correctCountView=(TextView)findViewById(R.id.correctCountTV);
        wrongCountView=(TextView)findViewById(R.id.wrongCountTV);
        submitHint=(TextView)findViewById(R.id.submitHintTV);
        correctButton.setOnClickListener(this);
        wrongButton.setOnClickListener(this);
        navBar.getLeftBn().setOnClickListener(this);
    }

    /**
     * Only stores fields; the views change only when refreshCounts runs. optInt gives 0 for
     * missing keys, so a reply without "has_vote" counts as not voted.
     */
    void parseDetail(JSONObject detail){

        content=detail.optString("content");
        acceptCount=detail.optInt("accept_c");
        rejectCount=detail.optInt("reject_c");
        int voted=detail.optInt("has_vote");
        // Only exactly 1 means voted; 0, 2 or a missing key all leave hasVoted false.
        hasVoted=1==voted;
        // The response key "newst_id" is sent back unchanged under the same name in sendVote.
        newestId=detail.optInt("newst_id");
        serialNumber=detail.optString("sn");

    }
    private void loadDetail(){
        ProgressHud.show(this);
        JSONObject json=new JSONObject();
        try {
            json.put("bid", bookClubId);
            json.put("sid", voteChapterId);
        }catch(JSONException e){}
        ServerUrls.addCommonHeaders(json);
        String url = ServerUrls.buildClubUrl("get_chase_vote_newst_detail.php");
        NetClient rh = Reader.getInstance().getRequestHelper();
        new JsonTask(url, rh, true, json, new VoteChapterCallback(this)).start();

    }

    final void refreshCounts(){
        contentView.setText(content);
        navBar.setTitle(serialNumber);
        // E.g. acceptCount 12 gives "正确（12)", and rejectCount 3 gives "错误（3)" on the next line.
        correctCountView.setText("正确（"+acceptCount+")");
        wrongCountView.setText("错误（"+rejectCount+")");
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

    /**
     * hasVoted is set before the request starts, so a second tap while the first vote is in flight
     * returns here without sending again.
     */
    private void sendVote(boolean votedCorrect){
        if(hasVoted){
            return;
        }
        hasVoted=true;
        // The vote is sent as an int: correct becomes 1 and wrong becomes 0 under "vresult".
        int vr=votedCorrect?1:0;
        JSONObject json=new JSONObject();
        try {
            json.put("bid", bookClubId);
            json.put("sid", voteChapterId);
            json.put("newst_id", newestId);
            json.put("vresult", vr);
        }catch(JSONException e){}
        ServerUrls.addCommonHeaders(json);
        String url = ServerUrls.buildClubUrl("vote_chaser_section.php");
        NetClient rh = Reader.getInstance().getRequestHelper();
        new JsonTask(url, rh, true, json, new VoteResultCallback(this)).start();

    }
    /**
     * Shows the base count plus one without reloading; e.g. rejectCount 3 and a wrong vote shows
     * 4. The stored counts stay unchanged, so repeated calls show the same value.
     */
    final void onVoteSubmitted(){
        hasVoted=true;
        if(votedCorrect){
            correctCountView.setText("正确（"+(acceptCount+1)+")");
        }else{
            wrongCountView.setText("错误（"+(rejectCount+1)+")");
        }
    }

    private void voteCorrect(){
        if(hasVoted){
            Toast.makeText(this,"您已经投过票了",Toast.LENGTH_SHORT).show();
        }else {
           // A correct vote needs no confirmation and is sent right away.
           sendVote(true);
            votedCorrect=true;

        }
    }

    private void voteWrong(){
        if(hasVoted){
            Toast.makeText(this,"您已经投过票了",Toast.LENGTH_SHORT).show();
        }else{
            // A wrong vote only opens the confirm dialog here; the request is sent from
            // onAlertRightClick if the user confirms.
            confirmWrongVote();
            votedCorrect=false;
        }
    }

    private void confirmWrongVote(){
        showConfirmDialog();
    }

    private void showConfirmDialog(){
        // The dialog is reused only while still attached; dispatchTouchEvent detaches it on an
        // outside tap, after which a new one is built.
        if(confirmDialog!=null&&confirmDialog.getParent()!=null){
            confirmDialog.setVisibility(View.VISIBLE);
            return;
        }
        confirmDialog=new TwoButtonAlertView(this,"提示","确认该章节内容错误？","取消","确定");
        confirmDialog.setOnTouchListener(this);
        confirmDialog.setOnLeftClickListener(this);
        confirmDialog.setOnRightClickListener(this);
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout=(FrameLayout)findViewById(R.id.dialogFrame);
        frameLayout.addView(confirmDialog,lp);
        confirmDialog.getViews();
        confirmDialog.setVisibility(View.VISIBLE);
    }
    @Override
    public void onAlertLeftClick(View v) {
        confirmDialog.setVisibility(View.GONE);
    }

    @Override
    public void onAlertRightClick(View v) {
       // sendVote checks hasVoted itself, so confirming twice still sends only once.
       sendVote(false);
        confirmDialog.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.correctBn:
                voteCorrect();
                break;
            case R.id.wrongBn:
                voteWrong();
                break;
            case cn.cydevex.res.ViewIds.bnNavbarLeft:
                this.finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * While the dialog is visible, a touch outside the area of getShowLL() hides it, removes it
     * from dialogFrame and consumes the event, so nothing underneath reacts. The check compares
     * raw screen coordinates with the view's global rectangle. Touches inside pass through
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(confirmDialog!=null&& confirmDialog.getVisibility()==View.VISIBLE){
            Rect rc=new Rect();
            confirmDialog.getShowLL().getGlobalVisibleRect(rc);
            if(!rc.contains((int)ev.getRawX(),(int)ev.getRawY())){
                confirmDialog.setVisibility(View.GONE);
                FrameLayout frameLayout=(FrameLayout)findViewById(R.id.dialogFrame);
                frameLayout.removeView(confirmDialog);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back only hides the dialog and leaves it attached, so showConfirmDialog can show it
        // again without rebuilding.
        if(confirmDialog!=null&& confirmDialog.getVisibility()==View.VISIBLE){
            confirmDialog.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }
}
