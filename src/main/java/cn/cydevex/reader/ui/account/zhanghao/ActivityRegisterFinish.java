/*
 * Final step of registration: it takes the phone number and verification code passed in by the
 * previous screen, collects a password, nickname, gender and optional avatar, and registers the
 * account through Account. An ActionSheet offers camera or gallery. Its button tags are routed by
 * onAction to openCamera or openGallery, and onActivityResult saves the chosen picture as a JPEG
 * under the account directory and sets avatarChanged. When registration succeeds, onCheckResult
 * either finishes with RESULT_OK or, if an avatar was picked, passes avatarPath to Account and
 * waits for onResult to finish. The ProgressHud shown in submit stays up until one of those
 * callbacks hides it.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import cn.cydevex.util.Logger;
import cn.cydevex.image.BitmapUtils;
import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.account.Account;
import cn.cydevex.reader.model.account.CancelCallback;
import cn.cydevex.reader.model.account.CheckCallback;
import cn.cydevex.reader.ui.ActionSheet;
import cn.cydevex.reader.ui.ActionSheetListener;
import cn.cydevex.reader.ui.ButtonStyle;
import cn.cydevex.reader.ui.photo.IntentBitmapLoader;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;

public class ActivityRegisterFinish extends BaseActivity implements OnClickListener, CheckCallback, CancelCallback, ActionSheetListener {

    private View backButton,submitButton,maleOption,femaleOption;
    private EditText passwordEdit,nicknameEdit;
    private ImageView avatarImage,maleOptionImage,femaleOptionImage;
    /**
     * avatarPath is replaced each time a picture is chosen, so only the last camera or gallery
     * image reaches onCheckResult.
     */
    private String password,nickname,phoneNumber,avatarPath,verifyCode;
    private Bitmap maleBitmap,femaleBitmap;
    private ActionSheet photoSheet;
    private File photoFile;
    /**
     * Set only in onActivityResult after a picture was saved; it decides whether onCheckResult
     * makes the second Account call or finishes at once.
     */
    private boolean avatarChanged = false;
    /**
     * Starts as genderMale, so registering without tapping either option sends 1.
     */
    private int gender = 1;
    private final int genderMale=1,genderFemale=2;
    /**
     * The verification screen uses the same strings "vc" and "pn" for its own extra keys when it
     * starts this activity, so the values must stay equal.
     */
    public static String verifyCodeExtra = "vc",phoneNumberExtra = "pn";
	public void onCreate(Bundle savedInstanceState)
	{
        Logger.log("enter");
        super.onCreate(savedInstanceState);
        // Read once and passed unchanged to registerAccount; a missing extra gives null here.
        verifyCode = getIntent().getStringExtra(verifyCodeExtra);
        phoneNumber = getIntent().getStringExtra(phoneNumberExtra);
        setContentView(R.layout.account_register_finish);
        initViews();
        bindListeners();

        // Tags 41 and 43 must match the cases in onAction; 44 has no case there, so choosing it
        // runs no action in this class.
        photoSheet = new ActionSheet(this, this);
        photoSheet.addButton("拍照", 41, ButtonStyle.kNone);
        photoSheet.addButton("从手机相册中选择", 43, ButtonStyle.kNone);
        photoSheet.addButton("取消", 44, ButtonStyle.kCancelAction);
	}
	public void initViews()
	{
		backButton = findViewById(R.id.btnBack);
        submitButton = findViewById(R.id.btnSubmit);
        passwordEdit = (EditText)findViewById(R.id.account_register_finish_password_edit);
        avatarImage = (ImageView)findViewById(R.id.account_register_finish_avatar);
        nicknameEdit = (EditText)findViewById(R.id.account_register_finish_nickname_edit);
        maleOption = findViewById(R.id.account_register_finish_male_selection);
        femaleOption = findViewById(R.id.account_register_finish_female_selection);
        maleOptionImage = (ImageView)findViewById(R.id.account_register_finish_male);
        femaleOptionImage = (ImageView)findViewById(R.id.account_register_finish_female);
        maleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_menu_account_personal_female);
        femaleBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.desktop_menu_account_personal_male);

	}
	private void bindListeners()
	{
		backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		findViewById(R.id.luoboContainer).setOnTouchListener(new RegisterFinishTouchListener(this));
		femaleOption.setOnClickListener(this);
		maleOption.setOnClickListener(this);
	}
	private void openGallery()
	{
		// Request code 1 here is the gallery branch in onActivityResult.
		final Intent getAlbum = new Intent("android.intent.action.GET_CONTENT");
        getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        getAlbum.setType("image/*");
        getAlbum.putExtra("return-data", true);
        // If no activity can take the intent, the exception is swallowed and the tap has no
        // visible effect.
        try
        {
        	startActivityForResult(getAlbum, 1);
        }
        catch (Exception e)
        {
        	
        }

	}
	private void openCamera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Random suffix in 0..9999999 gives each capture its own file name; the camera writes to
        // it through EXTRA_OUTPUT, and request code 2 leads to the camera branch of
        // onActivityResult.
        avatarPath = Reader.getInstance().getAccountDir()+"avatar_"+(int)(Math.random()*10000000);
        photoFile = new File(avatarPath);
        photoFile.deleteOnExit();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, 2);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
            case R.id.z_btnSubmit:
			DisplayUtil.hideKeyboard(this);
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.account_register_finish_avatar:
			DisplayUtil.hideKeyboard(this);
			photoSheet.show();
			break;
		case R.id.account_register_finish_male_selection:
			selectMale();
			break;
		case R.id.account_register_finish_female_selection:
			selectFemale();
			break;
		case R.id.btnSubmit:
			submit();
			break;
		}
		
	}
	/**
	 * maleBitmap serves as the selected look and femaleBitmap as the unselected one; selectFemale
	 * swaps which image view gets which.
	 */
	private void selectMale()
	{
    	maleOptionImage.setImageBitmap(maleBitmap);
    	femaleOptionImage.setImageBitmap(femaleBitmap);
    gender=genderMale;
	}
	private void selectFemale()
	{
    	maleOptionImage.setImageBitmap(femaleBitmap);
    	femaleOptionImage.setImageBitmap(maleBitmap);
    gender=genderFemale;
	}
	private void submit()
	{
		// Only the nickname is trimmed, so spaces in a password count toward its length.
		password = passwordEdit.getText().toString();
		nickname = nicknameEdit.getText().toString().trim();
		// Short-circuit order: with both fields bad, only the nickname toast appears.
		if (checkNickname(nickname) && checkPassword(password))
		{
            DisplayUtil.hideKeyboard(this);
			// Hidden again in onCheckResult on failure or direct finish, or in onResult after the
			// avatar step.
			ProgressHud.show(this);
			Account.getInstance().registerAccount(phoneNumber, verifyCode, gender, password, nickname, this);
		}
	}
	/**
	 * Accepts 1 to 20 characters; an empty string toasts one message, and 21 characters toasts the
	 * other.
	 */
	private boolean checkPassword(String password)
	{
		if (TextUtils.isEmpty(password))
		{
			ToastUtil.show(this, "密码为空，请输入密码", Toast.LENGTH_SHORT);
		}
		else if (password.length() > 20)
		{
			ToastUtil.show(this, "密码过长,最长20位~", Toast.LENGTH_SHORT);
		}
		else
		{
			return true;
		}
		return false;
	}
	/**
	 * The caller has already trimmed, so this second trim changes nothing; the limit is 1 to 20
	 * characters after trimming.
	 */
	private boolean checkNickname(String nickname)
	{
		nickname = nickname.trim();
		
		if (TextUtils.isEmpty(nickname))
		{
			ToastUtil.show(this, "昵称为空，请输入昵称", Toast.LENGTH_SHORT);
		}
		else if (nickname.length() > 20)
		{
			ToastUtil.show(this, "昵称过长~", Toast.LENGTH_SHORT);
		}
		else
		{
			return true;
		}
		return false;
	}
	@Override
	public void onCheckResult(boolean success, String message) {
		if (!success)
		{
			ToastUtil.show(this, message, Toast.LENGTH_SHORT);
			ProgressHud.hide(this);
		}
        // a new avatar was picked: upload it before finishing
        else if (avatarChanged) {
            // The HUD is left showing; onResult hides it and finishes with RESULT_OK even when
            // this avatar step fails, because registration itself already succeeded.
            Account.getInstance().changePassword(avatarPath, this);
        }
        else
		{
			ProgressHud.hide(this);
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	public void onBackPressed()
	{
        // Back does nothing while the progress HUD shows, so the screen can't be left mid-request;
        // otherwise the default runs only when photoSheet.toggle() returns false.
        if(!photoSheet.toggle() && !ProgressHud.isShowing(this))
            super.onBackPressed();
	}
	@Override
	protected void onDestroy()
	{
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				// Gallery result: the picture is decoded from the returned intent, then re-encoded
				// as JPEG quality 80 into a new randomly named file that becomes avatarPath.
				Bitmap bitmap = IntentBitmapLoader.getBitmapFromIntent(data, getContentResolver());
				if (bitmap == null)
				{
					ToastUtil.show(this, "打开文件失败", Toast.LENGTH_SHORT);
				}
				else
				{
					avatarImage.setImageBitmap(bitmap);
					avatarPath = Reader.getInstance().getAccountDir()+"avatar_"+(int)(Math.random()*10000000);
					BitmapUtils.saveBitmap(bitmap, new File(avatarPath), Bitmap.CompressFormat.JPEG, 80);
                    avatarChanged = true;
				}
			}
		}
		else if(requestCode == 2)
		{
			if (resultCode == RESULT_OK)
			{
				// Camera result: the file written by the camera is loaded scaled and copied, then
				// the same file is overwritten with the JPEG. avatarPath already points to it from
				// openCamera.
				Bitmap scaled = BitmapUtils.loadScaledBitmap(photoFile.getAbsolutePath(), 200.0F);
				Bitmap bitmap = scaled == null ? null : Bitmap.createBitmap(scaled);
				if (bitmap == null)
				{
					ToastUtil.show(this, "保存文件失败", Toast.LENGTH_SHORT);
				}
				else
				{
					BitmapUtils.saveBitmap(bitmap, photoFile, Bitmap.CompressFormat.JPEG, 80);
					avatarImage.setImageBitmap(bitmap);
                    avatarChanged = true;
				}
			}
		}
		else 
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onResult(boolean success, String message) {
		ProgressHud.hide(this);
		if (!success)
		{
			ToastUtil.show(this, "设置头像失败，"+message, Toast.LENGTH_SHORT);
		}
		setResult(RESULT_OK);
		finish();
	}
	@Override
	public void onAction(int tag) {
		switch (tag)
		{
			case 41:
			{
				openCamera();
				break;
			}
			case 43:
			{
				openGallery();
				break;
			}
		}
		
	}

}
