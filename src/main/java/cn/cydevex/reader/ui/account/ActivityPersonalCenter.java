/*
 * Shows the account hub. When logged in it shows a nickname, an avatar and two badge texts; when
 * not, a login panel with the default avatar. Entries open the profile, published posts, replied
 * posts, message center and settings screens. refreshUi rebuilds the display from AccountManager
 * on create, on each resume, and when the login, settings or profile screen returns RESULT_OK. The
 * activity listens to the stats model for badge changes, and to the AvatarHolder while an avatar
 * downloads. onDestroy releases both registrations and recycles the cached default bitmap.
 */
package cn.cydevex.reader.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import cn.cydevex.util.Logger;
import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.AvatarHolder;
import cn.cydevex.reader.model.account.AvatarListener;
import cn.cydevex.reader.model.account.PushListener;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;

public class ActivityPersonalCenter extends BaseActivity implements View.OnClickListener,
        AvatarListener, PushListener {

    private View backButton;

    private View personalMessageItem;
    private View publishedPostsItem;
    private View repliedPostsItem;
    private View messageCenterItem;
    private View settingItem;
    private View loginButton;
    private ImageView defaultAvatarView;
    private ImageView avatarView;
    private View loggedOutPanel;
    private TextView nicknameView;
    private TextView accountNameView;
    private TextView signatureView;

    /**
     * The holder this screen listens to while its avatar downloads; null when no download is
     * awaited.
     */
    private AvatarHolder avatarModel;
    /**
     * The default avatar, decoded on first use, shared by both avatar views and recycled in
     * onDestroy.
     */
    private Bitmap defaultBitmap;

    public static void start(Context context) {
        Logger.log("personal center");
        Intent intent = new Intent(context, ActivityPersonalCenter.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log("enter");
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and the views must be found
        // before bindListeners and refreshUi touch them.
        setContentView(R.layout.activity_personal_center);
        initViews();
        bindListeners();
        refreshUi();
    }

    /* 获取界面控件
     */
    public void initViews() {
        signatureView = (TextView) findViewById(R.id.signature);
        accountNameView = (TextView) findViewById(R.id.account_name);
        backButton = findViewById(R.id.back);
        loggedOutPanel = findViewById(R.id.logged_out_panel);
        personalMessageItem = findViewById(R.id.show_personal_message);
        publishedPostsItem = findViewById(R.id.show_published_posts);
        repliedPostsItem = findViewById(R.id.show_replied_posts);
        messageCenterItem = findViewById(R.id.show_message_center);
        settingItem = findViewById(R.id.setting);
        loginButton = findViewById(R.id.login);
        defaultAvatarView = (ImageView) findViewById(R.id.default_avatar);
        nicknameView = (TextView) findViewById(R.id.nickname);
        avatarView = (ImageView) findViewById(R.id.avatar);
    }

    /* 为按键添加监听事件
     */
    private void bindListeners() {
        // Paired with removeListener in onDestroy.
        Reader.getInstance().getStatsModel().addListener(this);
        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        personalMessageItem.setOnClickListener(this);
        publishedPostsItem.setOnClickListener(this);
        repliedPostsItem.setOnClickListener(this);
        messageCenterItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
    }

    @Override
    public void onMessagesChanged(boolean success, String err) {
        // A push change refreshes only the two badge texts; a failed change leaves them as they
        // were.
        if (success) {
            refreshAccountName();
            refreshSignature();
        }

    }

    private void refreshAccountName(){
        // INVISIBLE keeps the view's space in the layout, so nearby views do not move when a badge
        // appears or clears.
        if (Reader.getInstance().getStatsModel().getPushBadge() != null){
            accountNameView.setVisibility(View.VISIBLE);
            accountNameView.setText(Reader.getInstance().getStatsModel().getPushBadge());
        } else {
            accountNameView.setVisibility(View.INVISIBLE);
            accountNameView.setText("");
        }
    }
    private void refreshSignature(){
        // Follows the same rule as refreshAccountName, using the message badge and the signature
        // view.
        if (Reader.getInstance().getStatsModel().getMessageBadge() != null){
            signatureView.setVisibility(View.VISIBLE);
            signatureView.setText(Reader.getInstance().getStatsModel().getMessageBadge());
        } else {
            signatureView.setVisibility(View.INVISIBLE);
            signatureView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Request codes are 1 for login, 2 for settings and 3 for the personal message screen; the
        // list screens are started without a result.
        switch (v.getId()) {
            case R.id.show_personal_message:
                Intent messageIntent = new Intent(this, ActivityAccountPersonalMessage.class);
                startActivityForResult(messageIntent, 3);
                break;
            case R.id.show_published_posts:
                ActivityMyPublishClubPost.start(this);
                break;
            case R.id.show_replied_posts:
                ActivityMyReplyClubPost.start(this);
                break;
            case R.id.show_message_center:
                ActivityMessageCenter.start(this);
                break;
            case R.id.setting:
                Intent intent = new Intent(this, ActivityAccountSetting.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.login:
                startLogin();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void startLogin() {
        Intent intent = new Intent(this, ActivityAccountLogin.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each of the three codes rebuilds the display on RESULT_OK; super is called for every
        // code.
        if (1 == requestCode) {
            if( resultCode==RESULT_OK){
                refreshUi();
            }
        } else if ( 2 == requestCode){
            if( resultCode==RESULT_OK){
                refreshUi();
            }
        } else if ( 3 == requestCode){
            if ( resultCode==RESULT_OK){
                refreshUi();
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Logger.log("enter");
        super.onDestroy();
        // The bitmap is recycled and the field nulled, so a later getDefaultBitmap call would
        // decode a new one.
        recycleDefaultBitmap();
        releaseAvatarModel();
        Reader.getInstance().getStatsModel().removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics session tracking needs onPause paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Refreshing on each resume also picks up changes made on screens not started for a
        // result, such as the message center.
        refreshUi();
    }

    private void showAccountEntries(boolean isTranslucent) {
        // true shows the four account entries and false removes them from the layout with GONE;
        // the settings and login views are not touched here.
        if (isTranslucent) {
            personalMessageItem.setVisibility(View.VISIBLE);
            publishedPostsItem.setVisibility(View.VISIBLE);
            repliedPostsItem.setVisibility(View.VISIBLE);
            messageCenterItem.setVisibility(View.VISIBLE);
        } else {
            personalMessageItem.setVisibility(View.GONE);
            publishedPostsItem.setVisibility(View.GONE);
            repliedPostsItem.setVisibility(View.GONE);
            messageCenterItem.setVisibility(View.GONE);
        }
    }

    private void refreshUi() {
        refreshAccountName();
        refreshSignature();

        AccountManager manager = AccountManager.getInstance();
        if (manager.isLoggedIn()) {
            loggedOutPanel.setVisibility(View.GONE);
            showAccountEntries(true);
            nicknameView.setText(manager.getNickname());
            // Drops the earlier holder's listener first, so at most one holder calls back into
            // this screen.
            releaseAvatarModel();
            AvatarHolder model = manager.getAvatar();
            if (model != null) {
                Bitmap maybeAvatar = model.getAvatar();
                // A ready bitmap is shown at once. Otherwise the holder is kept, listened to and
                // asked to download, and onAvatarResult shows the image; until then avatarView
                // keeps its previous image.
                if (maybeAvatar != null) {
                    avatarView.setImageBitmap(maybeAvatar);
                } else {
                    avatarModel = model;
                    avatarModel.addListener(this);
                    avatarModel.downloadAvatar();
                }
            } else {
                // With no holder at all, the default avatar is shown.
                avatarView.setImageBitmap(getDefaultBitmap());
            }
        } else {
            loggedOutPanel.setVisibility(View.VISIBLE);
            // Logged out, the default avatar goes into a separate view in the login panel.
            defaultAvatarView.setImageBitmap(getDefaultBitmap());
            showAccountEntries(false);
        }
    }

    private Bitmap getDefaultBitmap() {
        if (null == defaultBitmap) {
            defaultBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_default_avatar);
        }
        return defaultBitmap;
    }

    private void recycleDefaultBitmap() {
        if (null != defaultBitmap) {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
    }

    private void releaseAvatarModel() {
        if (avatarModel != null) {
            // Unregistering first means a download still running on that holder no longer calls
            // back this screen.
            avatarModel.removeListener(this);
            avatarModel = null;
        }
    }

    @Override
    public void onAvatarResult(boolean result, String errMsg) {
        // Reads the avatar from the account's current holder, not from the holder this screen
        // listened to; after a logout there is none.
        AvatarHolder holder = AccountManager.getInstance().getAvatar();
        // A failed result leaves the current image; the listener stays registered until refreshUi
        // or onDestroy releases it.
        if (result && holder != null) {
            avatarView.setImageBitmap(holder.getAvatar());
        }
    }


}
