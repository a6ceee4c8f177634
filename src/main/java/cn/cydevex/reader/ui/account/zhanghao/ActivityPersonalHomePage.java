/*
 * Shows a member's public profile. onCreate reads the member id, binds views and listeners, then
 * shows a progress overlay and sends a request to AccountManager with this activity as the JSON
 * callback. On success, onResult copies the owner fields and the two counts into fields, and
 * refreshView pushes them into the views. refreshView hides each count row whose count was absent
 * and, when the holder has no bitmap, asks an AvatarHolder to download one. The bookshelf and
 * recommendation rows open the matching list pages for the same member id.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.AvatarHolder;
import cn.cydevex.reader.model.account.AvatarHolderCache;
import cn.cydevex.reader.model.account.AvatarListener;
import cn.cydevex.reader.model.account.JsonFetchCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;

import org.json.JSONObject;

public class ActivityPersonalHomePage extends BaseActivity implements View.OnClickListener, AvatarListener, JsonFetchCallback{

	private ImageView avatarView;
	private TextView nameView, genderView, signView, bookshelfCountView, recommendCountView;
	private View bookshelfRow, recommendRow;
	/**
	 * null means the response carried no such count; refreshView hides the row in that case.
	 * recommendCount is also null by default as an uninitialised field.
	 */
	private String recommendCount, bookshelfCount = null;
	private String name, sign;
	private int gender, avatarId;
	private long memberId;
	/**
	 * start writes the id under this key and onCreate reads it back, so both must keep using this
	 * same field.
	 */
	private static String extraKey;
	private AvatarHolder avatarLoader;
	private Bitmap avatarBitmap;
	public static void start(Context context, long memberId)
	{
		Intent it = new Intent(context, ActivityPersonalHomePage.class);
		it.putExtra(extraKey, memberId);
		context.startActivity(it);
	}
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_personal_homepage);
		memberId = getIntent().getLongExtra(extraKey, 0);
		bindViews();
		bindListeners();
		loadProfile();
	}
	private void bindViews()
	{
		avatarView = (ImageView)findViewById(R.id.avatar);
		nameView = (TextView)findViewById(R.id.name);
		genderView = (TextView)findViewById(R.id.gender);
		signView = (TextView)findViewById(R.id.sign);
		bookshelfRow = findViewById(R.id.bookshelf_row);
		recommendRow = findViewById(R.id.recommend_row);
		bookshelfCountView = (TextView)findViewById(R.id.book_cnt);
		recommendCountView = (TextView)findViewById(R.id.recommend_cnt);
	}
	private void refreshView()
	{
		nameView.setText(name);
		// 1 and 2 map to 男 and 女; any other value, including the 0 that optInt gives for a missing
		// key, shows 性别保密.
		if(gender ==  1){
			genderView.setText("男");
		}else if(gender == 2){
			genderView.setText("女");
		}else{
			genderView.setText("性别保密");
		}
		signView.setText(sign);
		if(bookshelfCount == null){
			bookshelfRow.setVisibility(View.GONE);
		}
		else{
			bookshelfRow.setVisibility(View.VISIBLE);
			bookshelfCountView.setText(bookshelfCount);
		}
		if(recommendCount == null){
			recommendRow.setVisibility(View.GONE);
		}
		else{
			recommendRow.setVisibility(View.VISIBLE);
			recommendCountView.setText(recommendCount);
		}
		// The holder is kept in a field so that onAvatarResult reads from the same holder and
		// onDestroy can detach from it.
		avatarLoader = AvatarHolderCache.forUser(avatarId);
		avatarBitmap = avatarLoader.getAvatar();
		if(avatarBitmap != null){
			avatarView.setImageBitmap(avatarBitmap);
		}
		else{
			// The listener is registered before the download starts, so the outcome reaches
			// onAvatarResult.
			avatarLoader.addListener(this);
			avatarLoader.downloadAvatar();
		}
	}
	private void parseOwner(JSONObject json){
		// The counts sit at the top level of the response, while name, sign, gender and avatar
		// come from inside "owner_info". The null fallback in optString keeps a missing count as
		// null, which is the signal refreshView checks.
		JSONObject jowner = json.optJSONObject("owner_info");
		bookshelfCount = json.optString("bookshelf_cnt",null);
		recommendCount = json.optString("recommend_cnt",null);
		name = jowner.optString("name");
		sign = jowner.optString("sign");
		gender = jowner.optInt("gender");
		avatarId = jowner.optInt("avatar");
	}
	private void loadProfile()
	{
		ProgressHud.show(this);
		AccountManager.getInstance().reportAdAction(memberId, this);
	}
	private void bindListeners(){
		bookshelfRow.setOnClickListener(this);
		recommendRow.setOnClickListener(this);
		findViewById(R.id.action_back).setOnClickListener(this);
	}
	protected void onDestroy(){
		super.onDestroy();
		// avatarLoader is set only after a successful profile reply, so it is still null if the
		// page closes before one arrives.
		if(avatarLoader != null){
			avatarLoader.removeListener(this);
		}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.action_back:
			finish();
			break;
		case R.id.bookshelf_row:
			// Both list pages receive the same member id, so they load data for the member shown
			// here.
			ActivityPersonalBookList.start(this, memberId);
			break;
		case R.id.recommend_row:
			ActivityPesonalRecommend.start(this, memberId);
			break;
		}
	}
	@Override
	public void onResult(boolean success, String strInfo, JSONObject json) {
		ProgressHud.hide(this);
		if(!success){
			ToastUtil.show(this, strInfo, 0);
		}
		else{
			parseOwner(json);
			refreshView();
		}
	}
	@Override
	public void onAvatarResult(boolean success, String strInfo) {
		if(success){
			// The bitmap is read from the holder, because the callback itself carries only the
			// success flag and a message.
			avatarView.setImageBitmap(avatarLoader.getAvatar());
		}
		else{
			ToastUtil.show(this, "获取头像失败", 0);
		}
	}
}
