/*
 * Collects a free-text problem description for a book chapter and posts it as JSON to the server's
 * issue report endpoint. The book id, chapter id and book name come from intent extras, with both
 * ids defaulting to 0, and the server reply goes to ProblemReportCallback. While the progress HUD
 * is showing, the back key is ignored.
 */
package cn.cydevex.reader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import cn.cydevex.util.Logger;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;

import com.umeng.a.a_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类显示在阅读界面，用户长按文字后弹出菜单，选择“其他问题”
 */
public class ActivityReadErrorOtherProblem extends BaseActivity implements OnClickListener {
	/**
	 * （外部传入）小说id，用于上报服务器
	 */
	private int bookId;
	/**
	 * （外部传入）小说章节id，用于上报服务器
	 */
	private int chapterId;
	/**
	 * （外部传入）小说名字，用于上报服务器
	 */
	private String bookName;
	/**
	 * 用户输入的问题描述
	 */
	private String description;
	
	private View backButton;
	private View submitButton;
	
	private EditText issueInput;
	private View hintView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log("enter");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_error_other_problem);
		
		Intent intent = getIntent();
		bookId = intent.getIntExtra("sub_bookid", 0);
		chapterId = intent.getIntExtra("sub_cid", 0);
		bookName = intent.getStringExtra("bname");
		
		initViews();
		initListeners();
	}
	
	public void initViews() {
		backButton = findViewById(R.id.button_back);
		submitButton = findViewById(R.id.data_confirm);
		issueInput = (EditText) findViewById(R.id.report_input);
		hintView = findViewById(R.id.report_hint);
	}
	
	private void initListeners() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.data_confirm:
				submitIssue();
				break;
			default:
				break;
		}
	}
	
	private void submitIssue() {
		this.description = issueInput.getText().toString();
		// Only an empty field is rejected; text made only of whitespace is still sent.
		if (TextUtils.isEmpty(this.description)) {
			// just display a hint
			ToastUtil.show(this, "请输入问题描述", Toast.LENGTH_SHORT);
		} else {
			// The keyboard is hidden before the HUD appears over the form.
			DisplayUtil.hideKeyboard(this);
			ProgressHud.show(this);
			JSONObject json = new JSONObject();
				// A JSONException is ignored, and the request still goes out with whichever fields
				// were added before it.
				try {
					json.put("type", -1);
					json.put("other_issue", description);
					json.put("bid", bookId);
					json.put("cid", chapterId);
					json.put("bname", bookName);
				} catch (JSONException e) {
			}
			// Common headers are added to the same JSON object after the report fields.
			ServerUrls.addCommonHeaders(json);
			String url = ServerUrls.buildServerUrl("user_report_book_issue.php");
			NetClient httpClient = Reader.getInstance().getRequestHelper();
			// The task posts the JSON to the built URL through the shared client, and the callback
			// is built on this activity.
			JsonTask task = new JsonTask(url, httpClient, true, json, new ProblemReportCallback(this));
			task.start();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while the HUD from submitIssue is showing, so the screen cannot be left
		// while it is up.
		if (!ProgressHud.isShowing(this))
			super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		Logger.log("enter");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		a_2.b(this);
	}
}
