/*
 * Detail screen for one recommendation list: a header (title, intro, creator, avatar, tags, report
 * and favourite controls) above a list of the list's books, driven by a RecommendItem that this
 * activity listens to. The item arrives through the static slot filled by start(), and without it
 * onCreate finishes at once. Editable items fetch their details on open. The item's callbacks then
 * drive the screen: onLoaded refreshes the header and list, onChanged refreshes the list, and
 * onSaved closes the HUD. Owners get long-press edit dialogs and an add-book entry whose result
 * (request code 13) triggers a save; other users get a favourite checkbox and a report overlay
 * that posts the list id to the server.
 */
package cn.cydevex.reader.ui.recommend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.ActivityBookInfo;
import cn.cydevex.reader.ActivityEditTag;
import cn.cydevex.reader.AddClickListener;
import cn.cydevex.reader.AlertLeftClickListener;
import cn.cydevex.reader.AlertRightClickListener;
import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.LoadMoreFooterView;
import cn.cydevex.reader.R;
import cn.cydevex.reader.TwoButtonAlertView;
import cn.cydevex.reader.ViewTagButtonList;
import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AvatarHolder;
import cn.cydevex.reader.model.account.AvatarListener;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.model.recommend.RecommendItemListener;
import cn.cydevex.reader.ui.account.zhanghao.ActivityPersonalHomePage;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ImageViewWithCheck;
import cn.cydevex.ui.widget.ListViewFixed;
import cn.cydevex.ui.widget.OnCheckedChangeListener;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.ui.widget.ProgressHudController;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRecommendInfo
        extends
        BaseActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AlertLeftClickListener, AlertRightClickListener, AddClickListener,
        AvatarListener, RecommendItemListener, OnCheckedChangeListener
{
    private ListViewFixed listView;

    /**
     * Adapter for the book rows. onChanged and onLoaded notify it, and onDestroy clears its views.
     */
    private RecommendInfoAdapter adapter;

    // ========= views below are on the list header =======
    private View headerView;
    private TextView titleView;
    private TextView descView;
    private View authorLayout;
    private ImageView avatarView;
    private AvatarHolder avatarLoader;
    private View reportView;
    private View editTagView;
    ViewTagButtonList tagList;
    // ========= views above are on the list header =======
    private View renameDialogView;
    EditText renameEditText;
    Dialog renameDialog;
    private LoadMoreFooterView footerView;
    private ProgressHudController loadingDialog;
    private TwoButtonAlertView alertDialog;

    /**
     * Hand-off slot. start() stores the item here and onCreate reads it, because the item is not
     * put in the Intent. It stays set after the activity is gone.
     */
    static RecommendItem pendingRecommend;

    RecommendItem recommend;
    /**
     * Replaced by recommend.getTags() on every refreshHeader and passed to ActivityEditTag as it
     * stands.
     */
    ArrayList tags = new ArrayList<>();
    /**
     * Index of the book in the item, equal to the list position minus one for the header row. It
     * is set on long press and read when dialog 14 is prepared.
     */
    int selectedIndex;

    public static final void start(final Context ctx,
                                   final RecommendItem recommend, final boolean selectBook)
    {

        // The slot is filled before startActivity, so the new instance's onCreate finds the item
        // there.
        pendingRecommend = recommend;
        Intent it = new Intent(ctx, ActivityRecommendInfo.class);
        if (selectBook)
        {
            // Only the presence of this extra is checked later; its value is never read.
            it.putExtra("open_select", true);
        }
        ctx.startActivity(it);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_info_activity);
        loadingDialog = new ProgressHudController(this);

        // On failure the method returns with recommend null and the views never set up. onDestroy
        // relies on that null to skip cleanup of objects that were never created.
        if (!initRecommendFromIntent())
        {
            finish();
        }
        else
        {
            initListView();
            initHeader();
            bindListeners();
            refreshHeader();
            updateReportVisibility();

            // Only editable items fetch details; other items show what the passed item already
            // holds. onLoaded hides the HUD shown here.
            if (recommend.isEditable())
            {
                loadingDialog.showWithCallback("加载中", new InfoWidgetListener(
                        this));
                recommend.fetchDetail();
            }
        }
    }

    private void updateReportVisibility()
    {
        // The report entry is hidden on the user's own list.
        if (recommend.isMyRecommend())
        {
            reportView.setVisibility(View.GONE);
        }
        else
        {
            reportView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy()
    {
        // recommend is null only when initRecommendFromIntent failed. In that case adapter and the
        // listeners were never set up.
        if (recommend != null)
        {
            // Saves without a HUD because the screen is closing.
            saveRecommend(false);
            adapter.clearViews();
            recommend.removeListener(this);
            if (avatarLoader != null)
            {
                avatarLoader.removeListener(this);
            }
        }
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        com.umeng.a.a_2.b(this);
        // The header is rebuilt on every resume, so values changed on the shared item while
        // another screen was in front appear on return.
        refreshHeader();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    private boolean initRecommendFromIntent()
    {
        Intent it = getIntent();
        // Read from the static slot; the intent carries only the open_select flag.
        recommend = pendingRecommend;
        if (null == recommend)
        {
            return false;
        }

        if (it.hasExtra("open_select"))
        {
            // Request code 13 matches onActivityResult, so returning from book selection triggers
            // a save.
            ActivitySelectBookFromBookList.start(this, recommend, 13);
        }
        return true;
    }

    private void initListView()
    {
        listView = (ListViewFixed) findViewById(R.id.list_recommend_item);
    }

    private void initHeader()
    {
        LayoutInflater inflater = getLayoutInflater();
        headerView = inflater.inflate(R.layout.recommend_info_header, null);
        avatarView = (ImageView) headerView
                .findViewById(R.id.imageview_avatar);
        titleView = (TextView) headerView
                .findViewById(R.id.textView_nick_name);
        descView = (TextView) headerView.findViewById(R.id.textView_desc);
        authorLayout = headerView
                .findViewById(R.id.recommend_info_head_recommender);
        tagList = (ViewTagButtonList) headerView
                .findViewById(R.id.list_recommend_tag);
        reportView = headerView
                .findViewById(R.id.recommend_info_dets_header_report);
        editTagView = headerView
                .findViewById(R.id.recommend_info_dets_box_edit);
        editTagView.setOnClickListener(this);
        tagList.setOnAddClickListener(this);

        // The header is added before setAdapter, as ListView requires on older platform versions.
        // The header takes position 0, so book rows start at position 1.
        listView.addHeaderView(headerView);
        footerView = new LoadMoreFooterView(this, listView);
        listView.addFooterView(footerView);
        if (recommend.isMyRecommend())
        {
            findViewById(R.id.layout_my_recommend_switch).setVisibility(
                    View.VISIBLE);
        }
        else
        {
            findViewById(R.id.checkbox_recommend_info_dets_box_favorite)
                    .setVisibility(View.VISIBLE);
            ImageViewWithCheck favorCheck = (ImageViewWithCheck) findViewById(R.id.checkbox_recommend_info_dets_box_favorite);
            // The checkbox is set before bindListeners attaches its change listener, so this
            // initial value does not call addFavor.
            favorCheck.setChecked(recommend.isFavored());
        }

        // The footer stays hidden until a load fails while no books are present (see onLoaded).
        footerView.hide();
        footerView.findViewById(R.id.btn_reload).setOnClickListener(this);

        // initialize the list adapter
        adapter = new RecommendInfoAdapter(this);
        listView.setAdapter(adapter);

        ((TextView) headerView.findViewById(R.id.recommend_book_list_title))
                .setText(recommend.getTitle());
        ((TextView) headerView
                .findViewById(R.id.recommend_info_dets_header_msg))
                .setText(recommend.getIntro());
    }

    private void refreshHeader()
    {
        // With no creator name the whole author row is hidden, and no avatar is requested.
        if (recommend.getCreatorName() == null)
        {
            authorLayout.setVisibility(View.GONE);
        }
        else
        {
            authorLayout.setVisibility(View.VISIBLE);
            titleView.setText(recommend.getCreatorName());
            descView.setText(recommend.getCreateTime());

            avatarLoader = recommend.getAvatar();
            if (avatarLoader != null)
            {
                // Removing before any possible add keeps a single registration, although
                // refreshHeader runs from onCreate, onResume and onLoaded.
                avatarLoader.removeListener(this);

                // A cached bitmap is shown at once. Otherwise the download reports through
                // onAvatarResult, which reads the bitmap back from this same loader.
                Bitmap bm = avatarLoader.getAvatar();
                if (bm != null)
                {
                    avatarView.setImageBitmap(bm);
                }
                else
                {
                    avatarLoader.addListener(this);
                    avatarLoader.downloadAvatar();
                }
            }
        }
        tags = recommend.getTags();
        // With no tags, owners see the edit-tag entry and others see nothing. With tags, the list
        // is shown and that entry is hidden; the list's add button (onAddClick) opens the same
        // editor.
        if (tags.size() == 0)
        {
            tagList.setVisibility(View.GONE);

            if (recommend.isMyRecommend())
            {
                editTagView.setVisibility(View.VISIBLE);
            }
            else
            {
                editTagView.setVisibility(View.GONE);
            }

        }
        else
        {
            tagList.setVisibility(View.VISIBLE);
            editTagView.setVisibility(View.GONE);

            // The runnable is posted to the calling thread's queue, so it runs after the current
            // work, including the visibility change above.
            Handler handler = new Handler();
            handler.post(new EditLabelRunnable(this));
        }
    }

    private void bindListeners()
    {
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((ImageViewWithCheck) findViewById(R.id.checkbox_recommend_info_dets_box_favorite))
                .setOnCheckedChangeListener(this);
        recommend.addListener(this);
        reportView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Long-press editing and the add-book entry are wired only for the owner's list.
        if (recommend.isMyRecommend())
        {
            listView.setOnItemLongClickListener(this);
            findViewById(R.id.layout_add_book).setOnClickListener(this);
        }
        authorLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_reload:
                // Retry reloads the details with a different HUD callback than the initial fetch.
                loadingDialog.showWithCallback("加载中", new InfoWidgetCloseListener(
                        this));
                recommend.fetchDetail();
                break;

            case R.id.recommend_info_dets_header_report:
                showReportDialog();
                break;

            case R.id.recommend_info_head_recommender:
                ActivityPersonalHomePage.start(this, recommend.getCreatorId());
                break;

            case R.id.recommend_info_dets_box_edit:
                ActivityEditTag.launch(this, recommend, tags);
                break;

            case R.id.layout_add_book:
                ActivitySelectBookFromBookList.start(this, recommend, 13);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // resultCode is not checked. Any return with request 13 runs saveRecommend(true), which
        // only does work when the item is dirty.
        if (13 == requestCode)
        {
            saveRecommend(true);
        }
    }

    final void saveRecommend(boolean showProgressDlg)
    {
        // A clean item does nothing and shows no HUD. A dirty item saves, and onSaved hides the
        // HUD shown here.
        if (recommend.isDirty())
        {
            if (showProgressDlg)
            {
                loadingDialog.showMessage("提交中");
            }
            recommend.save();
        }
    }

    @Override
    public void onAddClick(View v)
    {
        ActivityEditTag.launch(this, recommend, tags);
    }

    @Override
    public void onBackPressed()
    {
        // The report overlay is a view inside root_frame, not a window, so Back first hides it
        // before leaving the screen.
        if (alertDialog != null
                && alertDialog.getVisibility() == View.VISIBLE)
        {
            alertDialog.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onAlertLeftClick(View v)
    {
        alertDialog.setVisibility(View.GONE);
    }

    @Override
    public void onAlertRightClick(View v)
    {
        reportRecommend();
        ProgressHud.hide(this);
    }

    private void reportRecommend()
    {
        ProgressHud.show(this);
        // The request body is the list id under rid plus the common headers added by ServerUrls.
        JSONObject params = new JSONObject();
        try
        {
            params.put("rid", recommend.getId());
        }
        catch (JSONException e)
        {
        }
        ServerUrls.addCommonHeaders(params);
        String url = ServerUrls.buildServerUrl("user_report_recommend.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        JsonTask req = new JsonTask(url, client, true, params,
                new ReportRecommendCallback(this));
        req.start();
        alertDialog.setVisibility(View.GONE);
    }

    private void showReportDialog()
    {
        String content = "确定举报书单《" + recommend.getTitle()
                + "》?";
        // Any earlier overlay is removed first, so root_frame holds at most one alert view.
        if (alertDialog != null)
        {
            ((FrameLayout) findViewById(R.id.root_frame)).removeView(alertDialog);
        }
        alertDialog = new TwoButtonAlertView(this, "举报书单", content,
                "取消", "确定");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        alertDialog.setOnTouchListener(this);
        alertDialog.setOnLeftClickListener(this);
        alertDialog.setOnRightClickListener(this);
        ((FrameLayout) findViewById(R.id.root_frame)).addView(alertDialog,
                params);
        alertDialog.getViews();
        alertDialog.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // eat all the motion events to prevent user interacting while showing
        // the dialog
        if (v == alertDialog)
        {
            // Consuming touches on the overlay keeps them from reaching the header and list
            // underneath.
            return true;
        }
        return false;
    }

    @Override
    public void onAvatarResult(boolean result, String avatarFile)
    {
        if (result)
        {
            // Uses the loader stored by the last refreshHeader, which is the one this listener was
            // registered on.
            avatarView.setImageBitmap(avatarLoader.getAvatar());
        }
        else
        {
            ToastUtil.show(this, "下载头像失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onChanged()
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaved(boolean translucent)
    {
        loadingDialog.hide();
    }

    @Override
    public void onLoaded(boolean suc)
    {
        loadingDialog.hide();
        if (suc)
        {
            refreshHeader();
            adapter.notifyDataSetChanged();
        }

        // Retry appears only when loading failed and no books are held. For example, a failed
        // refresh of a list that already has 5 books just hides the footer.
        if (!suc && recommend.getBookCount() <= 0)
        {
            showRetry();
        }
        else
        {
            footerView.hide();
        }
    }

    private void showRetry()
    {
        footerView.setBnText("重试");
        footerView.show();
    }

    @Override
    public void onCheckedChanged(ImageViewWithCheck checkbox, boolean isChecked)
    {
        // Adding passes the whole item to the app-wide favourite repository; removing passes only
        // its id.
        if (isChecked)
        {
            Reader.getAppInstance().getReaderState().getFavorRepository()
                    .addFavor(recommend);
        }
        else
        {
            Reader.getAppInstance().getReaderState().getFavorRepository()
                    .removeFavor(recommend.getId());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id)
    {
        // Position 0 is the header. Returning false there leaves the long press unhandled.
        if (position < 1)
        {
            return false;
        }
        else
        {
            selectedIndex = position - 1;
            // Managed dialog: onCreateDialog builds it once per id, and the chosen action is
            // handled by ReportDialogListener.
            showDialog(13);
            return true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        // The book comes from the row view's tag rather than from the adapter by position.
        BookItem book = (BookItem) view.getTag();
        ActivityBookInfo.startByItem(this, book);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dlg = null;
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        switch (id)
        {
            case 13:
                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(ctw);
                ArrayList<String> items = new ArrayList<String>();
                items.add("移出书单");
                items.add("修改推荐语");
                dlgBuilder.setSingleChoiceItems(new ArrayAdapter<String>(ctw,
                        android.R.layout.simple_list_item_1, items), -1,
                        new ReportDialogListener(this));
                dlg = dlgBuilder.create();
                break;
            case 14:
                // The rename dialog is inflated once and kept in fields, because onPrepareDialog
                // and hideKeyboard use renameDialogView and renameEditText. hideKeyboard therefore
                // needs dialog 14 to have been created.
                dlgBuilder = new AlertDialog.Builder(ctw);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                renameDialogView = inflater
                        .inflate(
                                R.layout.recommend_info_recommend_list_alert_edit,
                                null, false);
                renameEditText = (EditText) renameDialogView
                        .findViewById(R.id.edit_recommend_text);

                RecommendInfoClickListener listener = new RecommendInfoClickListener(
                        this);
                renameDialogView.findViewById(R.id.bn_cancel)
                        .setOnClickListener(listener);
                renameDialogView.findViewById(R.id.bn_confirm)
                        .setOnClickListener(listener);
                dlgBuilder.setView(renameDialogView);
                dlg = dlgBuilder.create();
                renameDialog = dlg;
                break;
        }

        return dlg;
    }

    final void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(renameEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
            case 14:
                // onPrepareDialog runs before every showing, so the cached dialog is refilled with
                // the name and description of the book at selectedIndex.
                BookItem book = recommend.getBook(selectedIndex);
                TextView textView = ((TextView) renameDialogView
                        .findViewById(R.id.recommend_book_list_title));
                textView.setText(book.getName());
                renameEditText.setText(book.getDescription());
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }
}
