/*
 * Lists the chapters of one club's chapter-chase sections. onCreate reads the club id, takes the
 * shared provider for that id, attaches the adapter and starts a load behind a progress overlay.
 * The provider reports back through onResult, which hides the overlay, copies its sections and
 * redraws the list. Tapping a chapter row opens the old-chapter reader for that club and chapter.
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
import cn.cydevex.reader.model.club.ChaseListener;
import cn.cydevex.reader.model.club.ChaseSectionManager;
import cn.cydevex.reader.model.club.ChaseSectionProvider;
import cn.cydevex.ui.widget.ProgressHud;

import java.util.ArrayList;

public class ActivityGrabBookChapterList extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, ChaseListener {
    private static String EXTRA_CLUB_ID = "book club id";
    private ListView chapterListView;
    private ChapterListAdapter adapter;
    private ChaseSectionProvider chapterModel;
    private int clubId;
    ArrayList chapters = new ArrayList();

    public static void start(Context context, int clubId) {
        Logger.log("book club old chapter list");
        Intent intent = new Intent(context, ActivityGrabBookChapterList.class);
        // -1 adds no extra, so onCreate reads the default id 0.
        if (clubId != -1) {
            intent.putExtra(EXTRA_CLUB_ID, clubId);
        }
        context.startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_bookclub_all_chapter_list);
        clubId = getIntent().getIntExtra(EXTRA_CLUB_ID, 0);

        chapterModel = ChaseSectionManager.getInstance().getChaseSections(clubId);
        initList();
        loadChapters();
        bindListeners();
    }

    private void initList() {
        chapterListView = (ListView) findViewById(R.id.main_bookclub_chapter_list);
        adapter = new ChapterListAdapter(this);
        chapterListView.setAdapter(adapter);
    }

    private void loadChapters() {
        ProgressHud.show(this);
        chapterModel.load();
    }

    private void bindListeners() {
        chapterListView.setOnItemClickListener(this);
        this.findViewById(R.id.main_bookclub_grab_back).setOnClickListener(this);
        // The provider keeps this activity as its listener until onDestroy clears it.
        chapterModel.setListener(this);
    }

    protected void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
    }


    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops the shared provider from calling this activity after it is
        // destroyed.
        chapterModel.setListener(null);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_bookclub_grab_back:
                this.finish();
                break;
        }
    }

    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // Only ChapterItemView rows react, and the chapter id is read from the row view itself
        // rather than from the chapters list.
        if (view instanceof ChapterItemView && view != null) {
            ActivityOldChapterRead.start(this, clubId,
                    ((ChapterItemView) view).chapterId);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    protected void onPause() {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    @Override
    public void onResult(boolean succes, String error) {
        ProgressHud.hide(this);
        // The sections are copied and the list is redrawn even on failure, so whatever the
        // provider holds is still shown before the error is toasted.
        chapters = chapterModel.getSections();
        adapter.notifyDataSetChanged();
        if(!succes)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
