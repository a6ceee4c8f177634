/*
 * Provides the shared edit screen for account fields. onCreate inflates one layout, finds the
 * navigation bar, the confirm button and the input, and wires their clicks. It then asks the
 * subclass to fill the content and set the title. Confirm passes the raw input text to the
 * subclass's onSubmit, the left navigation button finishes, and a tap on the blank area hides the
 * keyboard. Back is ignored while a progress HUD shows.
 */
package cn.cydevex.reader.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.ui.widget.NavigationBar;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;

/**
 * 修改账户信息
 */
public abstract  class BaseAccountEditActivity extends BaseActivity implements View.OnClickListener {
    private View confirmButton;
    protected NavigationBar navigationBar;
    protected EditText inputView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_account_info);
        initViews();
        bindListeners();
        // initContent runs last, so fillContent and setupTitle can use inputView and
        // navigationBar.
        initContent();
    }

    /* 获取界面控件
     */
    public void initViews(){
        navigationBar=(NavigationBar)findViewById(R.id.navigation_bar);
        confirmButton=findViewById(R.id.confirm_button);
        inputView=(EditText)findViewById(R.id.input);
    }

    /* 为按键注册监听事件
     **/
    private void bindListeners(){
        navigationBar.getLeftBn().setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.blank_place).setOnClickListener(this);
    }

    private void initContent(){
        // The content is filled before the title is set.
        fillContent();
        setupTitle();
    }

    /**
     * Receives the untrimmed input text; each subclass validates it.
     */
    protected abstract void onSubmit(String text);

    protected abstract void fillContent();

    protected abstract void setupTitle();

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.bnNavbarLeft:
                finish();
                break;
            case R.id.confirm_button:
                onSubmit(inputView.getText().toString());
                break;
            // Falls through into default, which only breaks.
            case R.id.blank_place:
                DisplayUtil.hideKeyboard(this);
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a request's HUD is up, back does nothing, and the screen stays until the
        // subclass's callback hides the HUD.
        if(ProgressHud.isShowing(this)){

        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics session tracking needs onPause paired with onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
