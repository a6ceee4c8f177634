/*
 * Loads one earlier chapter of a book club and shows its text. start() passes the club id and the
 * chapter id, and both are added only when the club id is not -1. onCreate reads them back with
 * defaults of 0, binds the views, then posts both ids to the club endpoint while a progress
 * overlay shows. OldChapterReadCallback holds this activity. parseDetail takes a response object
 * and puts its content and serial number into the text view and the navigation bar title.
 */
package cn.cydevex.reader.ui.book_club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.util.Logger;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.ui.widget.NavigationBar;
import cn.cydevex.ui.widget.ProgressHud;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOldChapterRead extends BaseActivity implements View.OnClickListener {

    private static String bookClubIdExtra="book club id";
    private static String oldChapterIdExtra="old chapter id";
    private int bookClubId;
    private long chapterId;
    private String content;
    private String serialNumber;
    private TextView contentView;
    private NavigationBar navBar;
    /**
     * Default for the chapter id extra, used when start() skipped the extras because the club id
     * was -1.
     */
    private long defaultChapterId=0l;


    public static void start(Context ctx, int bookClubId, long chapterId) {
        Logger.log("book club old chapter read");
        Intent intent = new Intent(ctx, ActivityOldChapterRead.class);
        // Both extras depend on the club id check, so a -1 club id also drops a valid chapter id.
        if (bookClubId != -1) {
            intent.putExtra(bookClubIdExtra, bookClubId);
            intent.putExtra(oldChapterIdExtra, chapterId);

        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_chapter_read);

        bookClubId = getIntent().getIntExtra(bookClubIdExtra, 0);
        chapterId = getIntent().getLongExtra(oldChapterIdExtra, defaultChapterId);
        bindViews();
        loadChapter();
    }


    private void loadChapter(){
        ProgressHud.show(this);
        JSONObject json=new JSONObject();
        // The keys are literal and the values integral, so put should not throw here; the empty
        // catch only satisfies the checked exception.
        try {
            json.put("bid", bookClubId);
            json.put("sid", chapterId);
        }catch(JSONException e){}
        // Common headers go into the same object after the ids, so the request body carries both.
        ServerUrls.addCommonHeaders(json);
        String url = ServerUrls.buildClubUrl("get_chase_section_detail.php");
        NetClient rh = Reader.getInstance().getRequestHelper();
        new JsonTask(url, rh, true, json, new OldChapterReadCallback(this)).start();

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the overlay if the activity closes before the request finishes.
        ProgressHud.hide(this);
    }

    /**
     * optString returns an empty string for a missing key, so a response without "content" or "sn"
     * shows blank text instead of throwing.
     */
    final void parseDetail(JSONObject jsonDetail){

        content=jsonDetail.optString("content");
        serialNumber=jsonDetail.optString("sn");
        showContent();
    }

    private void bindViews(){
        contentView=(TextView)findViewById(R.id.contentTV);
        navBar=(NavigationBar)findViewById(R.id.navBar);
        navBar.getLeftBn().setOnClickListener(this);
    }

    /**
     * Writes whatever parseDetail stored, so it must run after those fields are set.
     */
    private void showContent(){
        contentView.setText(content);
        navBar.setTitle(serialNumber);
    }





    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The navigation bar's left button uses a shared id from ViewIds, not one from this
            // layout.
            case cn.cydevex.res.ViewIds.bnNavbarLeft:
                finish();
                break;
        }
    }
}
