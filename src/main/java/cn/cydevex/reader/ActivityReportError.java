/*
 * Lets the user pick one of five error types for a book chapter and post it to the server, or hand
 * off to a separate screen for other problems. onCreate inflates the layout, binds views and click
 * listeners, then reads the book id, chapter id and book name from the launching intent; those
 * values go into the report JSON or are forwarded to the other-problem screen. A row click toggles
 * its ToggleButton and clears the others. submitReport asks hasSelectedType for the 1-based index
 * of the checked box. When the other-problem screen comes back with RESULT_OK for request 1, this
 * screen returns RESULT_OK too and closes.
 */
package cn.cydevex.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;

import cn.cydevex.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityReportError extends BaseActivity implements View.OnClickListener{
	private int bookId;
	private int chapterId;
	private String bookName;
	private View backButton;
	private ToggleButton typeCheck1;
	private ToggleButton typeCheck2;
	private ToggleButton typeCheck3;
	private ToggleButton typeCheck4;
	private ToggleButton typeCheck5;
	private View typeRow1;
	private View typeRow2;
	private View typeRow3;
	private View typeRow4;
	private View typeRow5;
	private View otherProblemRow;
	private View submitButton;
	/**
	 * 1-based index of the first checked box, written by hasSelectedType and sent as "type"; it
	 * stays 0 until a submit finds a checked box.
	 */
	private int selectedType=0;

	/**
	 * Holds the five toggle buttons in order 1 to 5. A button's list position plus one is its
	 * report type, so the add order in bindViews fixes the type numbers.
	 */
	ArrayList typeCheckBoxes=new ArrayList();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log("enter");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportbookcontent);
		bindViews();
		bindClickListeners();
		Intent intent = getIntent();
		// Missing extras leave the ids at 0 and the book name null.
		bookId = intent.getIntExtra("bk id", 0);
		chapterId =  intent.getIntExtra("c id", 0);
		bookName = intent.getStringExtra("bname");
	}

	public void bindViews(){
		backButton=findViewById(R.id.back_button);
		//error rows
		typeRow1=findViewById(R.id.error_type_row_1);
		typeRow2=findViewById(R.id.error_type_row_2);
		typeRow3=findViewById(R.id.error_type_row_3);
		typeRow4=findViewById(R.id.error_type_row_4);
		typeRow5=findViewById(R.id.error_type_row_5);
		otherProblemRow=findViewById(R.id.other_error_row);
		//check box
		typeCheck1=(ToggleButton) findViewById(R.id.type_checkbox_1);
		typeCheck2=(ToggleButton) findViewById(R.id.type_checkbox_2);
		typeCheck3=(ToggleButton) findViewById(R.id.type_checkbox_3);
		// The lookup order here does not matter; the add order below decides which type number
		// each box gets.
		typeCheck5=(ToggleButton) findViewById(R.id.type_checkbox_5);
		typeCheck4=(ToggleButton) findViewById(R.id.type_checkbox_4);
		//submit button
		submitButton=findViewById(R.id.submit_button);
		
		// The type number is the list index plus one: typeCheck4 sits at index 3 and reports type
		// 4.
		typeCheckBoxes.add(typeCheck1);
		typeCheckBoxes.add(typeCheck2);
		typeCheckBoxes.add(typeCheck3);
		typeCheckBoxes.add(typeCheck4);
		typeCheckBoxes.add(typeCheck5);
	}
private void bindClickListeners(){
	typeRow1.setOnClickListener(this);
	typeRow2.setOnClickListener(this);
	typeRow3.setOnClickListener(this);
	typeRow4.setOnClickListener(this);
	typeRow5.setOnClickListener(this);
	otherProblemRow.setOnClickListener(this);
	submitButton.setOnClickListener(this);
	backButton.setOnClickListener(this);
}
@Override
public void onClick(View v) {
	switch(v.getId()){
	case R.id.back_button:
		finish();
		break;
	case R.id.error_type_row_1:
		// Toggle first, then clear the others. uncheckOthers only acts when this box ended up
		// checked, so tapping a checked row leaves no box checked.
		typeCheck1.setChecked(typeCheck1.isChecked()?false:true);
		uncheckOthers(typeCheck1);
		break;
	case R.id.error_type_row_2:
		typeCheck2.setChecked(typeCheck2.isChecked()?false:true);
		uncheckOthers(typeCheck2);
		break;
	case R.id.error_type_row_3:
		typeCheck3.setChecked(typeCheck3.isChecked()?false:true);
		uncheckOthers(typeCheck3);
		break;
	case R.id.error_type_row_4:
		typeCheck4.setChecked(typeCheck4.isChecked()?false:true);
		uncheckOthers(typeCheck4);
		break;
	case R.id.error_type_row_5:
		typeCheck5.setChecked(typeCheck5.isChecked()?false:true);
		uncheckOthers(typeCheck5);
		break;
	case R.id.other_error_row:
		openOtherProblem();
		break;
	case R.id.submit_button:
		submitReport();
		break;
	default:
		break;
	}
}
/**
 * Scans the boxes in list order and stops at the first checked one, storing i+1. For example, with
 * only box 3 checked, i is 2 and selectedType becomes 3. If nothing is checked it returns false
 * and leaves selectedType unchanged.
 */
private boolean hasSelectedType(){
	boolean res=false;
	for(int i=0;i<typeCheckBoxes.size();++i){
		Object obj=typeCheckBoxes.get(i);
		ToggleButton btn=(ToggleButton)obj;
		if(btn.isChecked()){
			this.selectedType=i+1;
			res=true;
			break;
		}
	}
	return res;
}

	private void submitReport(){
		boolean hasSelect=this.hasSelectedType();
		if(hasSelect){
			ProgressHud.show(this);
			JSONObject postInfo=new JSONObject();
			try{
				postInfo.put("type", this.selectedType);
				postInfo.put("bid", this.bookId);
				postInfo.put("cid", this.chapterId);
				postInfo.put("bname", this.bookName);
			}catch(JSONException ex){}
			
			ServerUrls.addCommonHeaders(postInfo);
			
			String httpUrl=ServerUrls.buildServerUrl("user_report_book_issue.php");
			Reader reader = Reader.getInstance();
			NetClient client = reader.getRequestHelper();
			// The server's reply is handled by ReportErrorCallback, which is given this activity.
			JsonTask task = new JsonTask(httpUrl, client, true, postInfo,new ReportErrorCallback(this));
			task.start();
		}
		else{
			// With no type checked, no request is sent; only the toast shows.
			ToastUtil.show(this, "请选择报错类型", 0);
		}
	}
	private void openOtherProblem(){
		Intent i=new Intent(ActivityReportError.this,ActivityReadErrorOtherProblem.class);
		i.putExtra("sub_bookid", this.bookId);
		i.putExtra("sub_cid", this.chapterId);
		i.putExtra("bname", this.bookName);
		// Request code 1 must match the check in onActivityResult.
		startActivityForResult(i, 1);
	}
	
/**
 * Does nothing when the given box is unchecked. Otherwise it unchecks every other checked box, so
 * at most one stays checked after a row click.
 */
private void uncheckOthers(ToggleButton checkedCheckbox){
	if(checkedCheckbox.isChecked()){
		Iterator it=typeCheckBoxes.iterator();
		while(it.hasNext()){
			ToggleButton c=(ToggleButton)it.next();
			if(c!=checkedCheckbox && c.isChecked()){
				c.setChecked(false);
			}
		}
	}
}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the other-problem screen closes this one; any other result
		// leaves the user here.
		if(1 == requestCode && resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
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
		// Analytics pause and resume calls are paired across onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
