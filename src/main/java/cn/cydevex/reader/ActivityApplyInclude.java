/*
 * Screen where the user asks for a book to be added: it shows an editable book name, prefilled
 * from the launching intent, and sends it to the server on submit. submitReport shows a progress
 * HUD and rejects an empty name with a toast. Otherwise it builds a JSON body with the name under
 * "book", adds the common headers and starts a JsonTask to user_report_need_book.php, passing an
 * ApplyIncludeCallback built from this activity.
 */
package cn.cydevex.reader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.util.Logger;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityApplyInclude extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the name that prefills the input; a missing extra leaves the field
     * empty.
     */
    public static String EXTRA_BOOK_NAME = "sea text";
    private String bookName;

    private View backButton;
    private View reportHintView;
    private View submitButton;
    private EditText bookNameInput;

    private String bookNameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.trace("enter");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_include);

        // get and set data
        bookName = getIntent().getStringExtra(EXTRA_BOOK_NAME);
        initViews();

        bindListeners();
    }

    public void initViews() {
        backButton = findViewById(R.id.apply_back_btn);
        submitButton = findViewById(R.id.submit_btn);
        bookNameInput = (EditText) findViewById(R.id.book_name_input);
        reportHintView = findViewById(R.id.report_hint_view);


        bookNameInput.setText(bookName);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_back_btn:
                this.finish();
                break;
            case R.id.submit_btn:
                submitReport();
                break;
            default:
                break;
        }
    }

    /**
     * The HUD is shown before validation, so the empty-name branch must hide it again; on the
     * request path this method leaves it showing.
     */
    private void submitReport(){
        ProgressHud.show(this);
        // 开始提交
        bookNameText = bookNameInput.getText().toString();
        if(TextUtils.isEmpty(bookNameText)){
            ToastUtil.show(this, "请输入书名", Toast.LENGTH_SHORT);
            ProgressHud.hide(this);
        }else{
            JSONObject jsonPostData = new JSONObject();
            try {
                jsonPostData.put("book", bookNameText);
            }catch (JSONException e){
            }
            ServerUrls.addCommonHeaders(jsonPostData);
            String url = ServerUrls.buildServerUrl("user_report_need_book.php");
            NetClient client = Reader.getInstance().getRequestHelper();
            JsonTask jsonTask = new JsonTask(url, client, true, jsonPostData, new ApplyIncludeCallback(this));
            jsonTask.start();
        }
    }
    /**
     * Back is swallowed while the progress HUD is visible, so the user cannot leave in the middle
     * of a request; the on-screen back button still calls finish.
     */
    @Override
    public void onBackPressed() {
        if (!ProgressHud.isShowing(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.trace("enter");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking needs each activity to report onPause and onResume as a pair.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
