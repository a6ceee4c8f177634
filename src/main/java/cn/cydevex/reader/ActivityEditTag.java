/*
 * Edits the tags of one recommendation item, allowing at most three. launch stores the item and
 * the caller's tag list in static fields before starting the activity, so the screen edits that
 * same list object in place. Recommended tags are requested from the server on create; picking one
 * adds it unless three are chosen or it is already present, and picking a chosen one removes it.
 * Saving calls sortBooks on the item only if something changed, and onResult closes the screen on
 * success.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cydevex.util.Logger;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.model.recommend.ResultCallback;
import cn.cydevex.reader.ui.widget.OnIndexChangeListener;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEditTag extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AddClickListener, OnIndexChangeListener,
		OnPositionSelectListener, ResultCallback {
	
	private LinearLayout tagContainer;
	ViewTagButtonList selectedTagList;
	ViewTagButtonList recommendTagList;
	private EditTagView tagPopup;
	static ArrayList selectedTags = new ArrayList();
	ArrayList recommendTags = new ArrayList();
	private static RecommendItem editingTag;
	boolean popupShowing = false;
	/**
	 * The same object is returned by loadRecommendTags and held as recommendTags, so parseTags
	 * filling it in place updates that field too.
	 */
	private ArrayList parsedTags = new ArrayList();
	public static void launch(Context context, RecommendItem item, ArrayList tags) {
		editingTag = item;
		selectedTags = tags;
		Logger.log("Add Tag");
		context.startActivity(new Intent(context, ActivityEditTag.class));
	}
	/**
	 * Set by any add or removal; saveTags skips the request while it is false.
	 */
	boolean tagsChanged = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log("enter");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_tag);
		
		tagContainer = (LinearLayout) findViewById(R.id.tag_content);
		selectedTagList = (ViewTagButtonList) findViewById(R.id.select_view);
		selectedTagList.setTags(selectedTags, true, "添加");
		selectedTagList.setOnAddClickListener(this);
		selectedTagList.setOnRemoveListener(this);
		
		recommendTagList = (ViewTagButtonList) findViewById(R.id.recommend_view);
		recommendTags = loadRecommendTags();
		recommendTagList.setButtonClickListener(this);
		bindClicks();
	}
	
	// Starts the request for recommended tags; the returned list is filled when the response arrives
	private ArrayList loadRecommendTags() {
		DisplayUtil.hideKeyboard(this);
		ProgressHud.show(this);
		JSONObject params = new JSONObject();
		try {
			params.put("type", 2);
		} catch (JSONException e) {
		}
		ServerUrls.addCommonHeaders(params);
		String url = ServerUrls.buildServerUrl("query_recommend_tags.php");
		NetClient helper = Reader.getInstance().getRequestHelper();
		EditTagCallback callback = new EditTagCallback(this);
		JsonTask task = new JsonTask(url, helper, true, params, callback);
		task.start();
		// The list is still empty when returned, and onIndexChanged indexes it, so picks depend on
		// the response having been parsed.
		return parsedTags;
	}
	
	void parseTags(JSONObject json) {
		String _name = "";
        JSONArray result = json.optJSONArray("tags");
        // A missing "tags" array leaves the previous content; clear works in place so the alias in
        // recommendTags stays valid.
        if (result != null) {
            parsedTags.clear();
            for (int i = 0; i < result.length(); ++i) {
                _name = result.optString(i);
                if (_name != null) {
                    parsedTags.add(_name);
                }
            }
        }
	}
		
	private void bindClicks() {
		findViewById(R.id.nav_left_back).setOnClickListener(this);
		findViewById(R.id.saveTag).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.nav_left_back:
			ActivityEditTag.this.finish();
			break;
		case R.id.saveTag:
			saveTags();
			break;
		}
	}
	
	private void saveTags() {
		if (tagsChanged) {
			ProgressHud.show(this);
			// this is passed as the ResultCallback, so the outcome comes back through onResult.
			editingTag.sortBooks(selectedTags, this);
		} else {
			this.finish();
		}
	}
	
	@Override
	public void onResult(boolean success, String message) {
		ProgressHud.hide(this);
		// On failure the message is shown and the screen stays open so the user can save again;
		// only success closes it.
		if (!success) {
			ToastUtil.show(this, message, Toast.LENGTH_SHORT);
		} else {
			this.finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first hides an open tag popup; popupShowing is set together with showTagPopup,
		// which assigns tagPopup, so it is not null here.
		if (popupShowing) {
			popupShowing = false;
			tagPopup.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		Logger.log("enter");
		super.onDestroy();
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
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the popup are consumed so they do not reach the views beneath it.
		if (v == tagPopup) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onAddClick(View view) {
		if (view == selectedTagList) {
			// The limit is three selected tags, also checked in onIndexChanged.
			if (selectedTags.size() >= 3) {
				ToastUtil.show(this, "最多可以添加" + 3 + "个标签!", Toast.LENGTH_SHORT);
			} else {
				popupShowing = true;
				showTagPopup();
			}
		}
	}

	@Override
	public void onPositionSelected(int position) {
		tagsChanged = true;
		// position indexes selectedTags; the list is redrawn from it after removal.
		selectedTags.remove(position);
		selectedTagList.setTags(selectedTags, true, "添加");				
	}
	
	@Override
	public void onIndexChanged(int index) {
		if (selectedTags.size() >= 3) {
			ToastUtil.show(this, "最多可以添加" + 3 + "个标签!", Toast.LENGTH_SHORT);
		} else if (selectedTags.contains(recommendTags.get(index))) {
			ToastUtil.show(this, "您已添加此标签！", Toast.LENGTH_SHORT);
		} else {
			tagsChanged = true;
			selectedTags.add(recommendTags.get(index));
			selectedTagList.setTags(selectedTags, true, "添加");				
		}
	}
		
	private void showTagPopup() {
		tagPopup = new EditTagView(this, this);
		this.tagPopup.setOnTouchListener(this);
		// The popup fills the whole content frame, covering the form beneath.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		FrameLayout frame = (FrameLayout) findViewById(R.id.content);
		frame.addView(tagPopup, params);
		this.tagPopup.getViews();
		this.tagPopup.setVisibility(View.VISIBLE);
	}
}
