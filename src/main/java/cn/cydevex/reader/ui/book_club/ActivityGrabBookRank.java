/*
 * Shows the ranking for one book club. start() puts the club id into the Intent, and onCreate
 * reads it back. It then takes that club's ChaserRankList from the ChaserRankManager singleton and
 * starts load() while a progress overlay is up. The model reports back through onResult, which
 * hides the overlay, takes the ranks and refreshes the list. When loading fails, onResult also
 * shows the reason as a toast. The activity registers itself as the model's listener after load()
 * has been started, and removes itself in onDestroy.
 */
package cn.cydevex.reader.ui.book_club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.cydevex.util.Logger;
import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.club.ChaserRankList;
import cn.cydevex.reader.model.club.ChaserRankListener;
import cn.cydevex.reader.model.club.ChaserRankManager;
import cn.cydevex.ui.widget.ProgressHud;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityGrabBookRank extends BaseActivity implements View.OnClickListener, View.OnTouchListener,  AdapterView.OnItemClickListener, ChaserRankListener {

    /**
     * Intent extra key that both start() and onCreate use, so the id written is the id read.
     */
    private static String bookClubIdExtra = "book club id";
    private ListView listView;
    private int bookClubId;
    private ChaserRankList bookClubModel;
    private RankListAdapter adapter;
    ArrayList bookList;
    ArrayList rankedBooks = new ArrayList();


    /**
     * A club id of -1 adds no extra at all, so onCreate falls back to 0 through getIntExtra's
     * default.
     */
    public static void start(Context ctx, int bookClubId) {
        Logger.log("book club grab book rank");
        Intent intent = new Intent(ctx, ActivityGrabBookRank.class);
        if (bookClubId != -1) {
            intent.putExtra(bookClubIdExtra, bookClubId);
        }
        ctx.startActivity(intent);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_book_rank);
        bookClubId = getIntent().getIntExtra(bookClubIdExtra , 0);
        // The model is looked up by club id, so an id of 0 (missing extra) still requests a model
        // for id 0.
        bookClubModel = ChaserRankManager.getInstance().getChaserRank(bookClubId);
        initViews();
        // requestRank runs before bindListeners, so load() has already started when this activity
        // becomes the model's listener.
        requestRank();
        bindListeners();


    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.rankList);
        adapter = new RankListAdapter(this);
        listView.setAdapter(adapter);
    }

    private void requestRank() {
        ProgressHud.show(this);
       bookClubModel.load(bookClubId);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        findViewById(R.id.backBn).setOnClickListener(this);
        bookClubModel.setListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener so the model no longer holds this activity once it is destroyed.
        bookClubModel.setListener(null);
        adapter.refreshAll();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBn:
                this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        if (view instanceof RankItemView && view != null) {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Runs on both success and failure: the overlay is hidden and the list refreshed in either
     * case, and only a failure adds the toast with the reason.
     */
    @Override
    public void onResult(boolean ok, String reason) {
        ProgressHud.hide(this);
        // Replaces the activity's list with whatever the model now holds, before the adapter is
        // told the data changed.
        rankedBooks = bookClubModel.getRanks();
        adapter.notifyDataSetChanged();
        if (!ok) {
            Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
