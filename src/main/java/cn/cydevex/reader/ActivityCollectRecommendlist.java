/*
 * Lists the user's favourite recommendation lists from the favour repository of the shared reader
 * state, syncing it on open and listening for sync updates while the screen lives. A tap opens the
 * item's detail page; a long press remembers the item and opens dialog 13, whose two choices are
 * removing the favourite and reporting the list. reportRecommend sends the report as a JSON
 * request with the remembered item's id, and the result goes to ReportCallback.
 */
package cn.cydevex.reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.model.recommend.RecommendRepository;
import cn.cydevex.reader.model.recommend.RepositoryListener;
import cn.cydevex.reader.ui.recommend.ActivityRecommendInfo;
import cn.cydevex.ui.widget.ListViewFixed;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.ui.widget.ProgressHudController;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCollectRecommendlist extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	RecommendRepository recommendModel;
	private ListViewFixed listView;
	RecommendListAdapter adapter;
	private LoadMoreFooterView footerView;
	private ProgressHudController loadingDialog;
	private RepositoryListener dataListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_recommendlist);

		loadingDialog = new ProgressHudController(this);
		recommendModel = Reader.getAppInstance().getReaderState();
		recommendModel.getFavorRepository().syncFavor();
		initList();
		bindListeners();
	}

	private void initList() {

		this.listView = (ListViewFixed) this
				.findViewById(R.id.recommend_listview);
		footerView = new LoadMoreFooterView(this, this.listView);
		// The footer is added before setAdapter, which older ListView versions require; it is then
		// hidden.
		listView.addFooterView(footerView);
		adapter = new RecommendListAdapter(this);
		adapter.data = this.recommendModel.getFavorRepository();
		listView.setAdapter(adapter);
		footerView.hide();
	}

	private void bindListeners() {
		dataListener = new RecommendDataListener(this);
		// Registered on the shared model, so it must be removed in onDestroy or the model keeps a
		// reference to this activity.
		recommendModel.addSyncListener(dataListener);
		findViewById(R.id.nav_left_back).setOnClickListener(this);
		footerView.findViewById(R.id.btn_loadmore).setOnClickListener(this);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long arg3) {
		RecommendItem item = this.recommendModel.getFavorRepository().getItem(
				position);
		// A position with no item gives null and the tap is ignored.
		if (item != null) {
			ActivityRecommendInfo.start(this, item, false);
		}
	}

	/**
	 * Holds the long-pressed item's id, not its list position.
	 */
	int selectedPosition;

	@Override
	public boolean onItemLongClick(AdapterView<?> paramAdapterView, View view,
			int position, long arg3) {
		// Kept for the dialog choice and reportRecommend, which read it later; returning true
		// stops a normal click from also firing.
		selectedItem = this.recommendModel.getFavorRepository().getItem(position);
		if (selectedItem != null) {
			selectedPosition = selectedItem.getId();
			// Managed dialogs are cached by id, so onCreateDialog runs only on the first
			// showDialog(13) and later presses reuse that dialog.
			showDialog(13);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the window goes away so the progress dialog is not leaked.
		loadingDialog.dismiss();
		super.onDestroy();
		this.recommendModel.removeSyncListener(dataListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Context cntxt = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		AlertDialog.Builder alert = new AlertDialog.Builder(cntxt);
		// -1 leaves no choice pre-checked; the choices' list indices are what the click listener
		// receives.
		int selected = -1;
		ArrayList list = new ArrayList();
		list.add("取消收藏");
		list.add("举报该书单");
		
		ArrayAdapter adapter = new ArrayAdapter(cntxt, android.R.layout.simple_list_item_1, list);
		
		alert.setSingleChoiceItems(adapter, selected, new ConfirmDialogClickListener(this));
		
		return alert.create();
	}
	
	private RecommendItem selectedItem;
	
	final void reportRecommend() {
		ProgressHud.show(this);
		JSONObject params = new JSONObject();

		try {
			// put only fails on a null name, so the ignored exception cannot occur here;
			// selectedItem must have been set by a long press.
			params.put("rid", selectedItem.getId());
		} catch (JSONException e) {
		}
		ServerUrls.addCommonHeaders(params);
		String url = ServerUrls.buildServerUrl("user_report_recommend.php");
		NetClient helper = Reader.getInstance().getRequestHelper();
		ReportCallback callback = new ReportCallback(this);
		JsonTask task = new JsonTask(url, helper, true, params, callback);
		task.start();
	}
}
