/*
 * Lists the recommendation lists of one member. onCreate reads the member id, attaches a
 * RecommendAdapter to a RefreshList, wires the item and back listeners, then asks AccountManager
 * for the data behind a progress overlay. On success, onResult wraps each element of the reply's
 * "list" array in a RecommendBookList appended to recommends, shows the total in the title and
 * tells the adapter its data changed. Tapping a row opens ActivityRecommendInfo for the entry at
 * that row's position.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.JsonSaveCallback;
import cn.cydevex.reader.model.recommend.RecommendBookList;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.ui.recommend.ActivityRecommendInfo;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.ui.widget.list.RefreshList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPesonalRecommend extends  BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, JsonSaveCallback{
	
	private RefreshList recommendList;
	private RecommendAdapter adapter;
	private TextView titleView;
	private long memberId;
	private static String extraKey;
	private int total;
	/**
	 * addRecommend is the only code shown that fills this list, and onItemClick indexes it
	 * directly by the row position it receives.
	 */
	ArrayList recommends = new ArrayList();
	public static void start(Context context, long memberId){
		Intent it  = new Intent(context, ActivityPesonalRecommend.class);
		// start and onCreate must both use extraKey, so that the id written here is the one read
		// back.
		it.putExtra(extraKey, memberId);
		context.startActivity(it);
	}
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.activity_personal_homepage_recommed);
		memberId = getIntent().getLongExtra(extraKey, 0);
		bindViews();
		bindListeners();
		loadRecommends();
	}
	private void bindViews(){
		recommendList = (RefreshList)findViewById(R.id.recommend_list);
		adapter = new RecommendAdapter(this);
		recommendList.setAdapter(adapter);
		titleView = (TextView)findViewById(R.id.title_text);
	}
	private void loadRecommends(){
		ProgressHud.show(this);
		AccountManager.getInstance().fetchAppInfo(memberId, this);
	}
	
	private void bindListeners(){
		recommendList.setOnItemClickListener(this);
		findViewById(R.id.action_back).setOnClickListener(this);
	}
	private void parseRecommends(JSONObject json){
		// total is the count the server reports, not the array length; with a total of 5 the title
		// reads 他的书单（5）.
		total = json.optInt("total");
		JSONArray array = json.optJSONArray("list");
		if(array != null){
			for(int i = 0; i < array.length(); ++i){
				JSONObject j = null;
				try {
					j = (JSONObject)array.get(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				addRecommend(j);
			}
		}
	}
	private void addRecommend(JSONObject json){
		// Each raw element is handed whole to RecommendBookList, which reads its own fields.
		RecommendBookList r = new RecommendBookList(json);
		recommends.add(r);
	}
	@Override
	public void onResult(boolean success, String strInfo, JSONObject json) {
		ProgressHud.hide(this);
		if(!success){
			ToastUtil.show(this, strInfo, 0);
		}
		else{
			parseRecommends(json);
			String strTitle = "他的书单（" + total + "）";
			titleView.setText(strTitle);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.action_back){
			finish();
		}
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The stored entry is read back as a RecommendItem and passed with false to the info page.
		RecommendItem r = (RecommendItem)recommends.get(position);
		ActivityRecommendInfo.start(this, r , false);
	}
}
