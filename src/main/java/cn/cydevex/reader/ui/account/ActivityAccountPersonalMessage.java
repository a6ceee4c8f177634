/*
 * Shows and edits the logged-in user's profile: nickname, avatar, gender, phone number, signature,
 * password, and a logout prompt. Profile values are read from AccountManager in loadProfile, and
 * read again in onActivityResult after an editor screen returns RESULT_OK. A new avatar comes from
 * the camera or the gallery through an ActionSheet. It is saved as a JPEG under the account
 * directory and sent through Account, with ProgressHud shown until onResult hides it. Gender is
 * picked in an overlay SexSelectView and sent through AccountManager. onGenderResult hides the HUD
 * and updates the label.
 */
package cn.cydevex.reader.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.Account;
import cn.cydevex.reader.model.account.AvatarHolder;
import cn.cydevex.reader.model.account.AvatarListener;
import cn.cydevex.reader.model.account.CancelCallback;
import cn.cydevex.reader.model.account.ToggleCallback;
import cn.cydevex.reader.ui.ActionSheet;
import cn.cydevex.reader.ui.ActionSheetListener;
import cn.cydevex.reader.ui.ButtonStyle;
import cn.cydevex.reader.ui.photo.IntentBitmapLoader;
import cn.cydevex.reader.ui.account.zhanghao.ActivityModityPersonalSign;
import cn.cydevex.reader.ui.account.zhanghao.ActivityReBindByPhoneNumber;
import cn.cydevex.reader.ui.account.zhanghao.SexSelectListener;
import cn.cydevex.reader.ui.account.zhanghao.SexSelectView;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.util.Logger;
import cn.cydevex.image.BitmapUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ActivityAccountPersonalMessage extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, AvatarListener,
		ToggleCallback, CancelCallback, SexSelectListener, ActionSheetListener {

	private View backButton, nameRow, passwordRow, avatarRow, sexRow, phoneRow,
			signRow;
	private TextView nameText;
	private ImageView avatarView;
	private AvatarHolder avatarRequest;
	/**
	 * avatarBitmap holds the avatar on screen, or the new avatar waiting for upload; onResult and
	 * onAvatarResult both display whatever it holds when they run.
	 */
	private Bitmap defaultAvatar, avatarBitmap;
	/**
	 * Set by captureFromCamera before the camera starts and by the gallery branch of
	 * onActivityResult; the camera result writes its scaled image back to this same path.
	 */
	private String avatarPath;

	private SexSelectView sexPicker;
	/**
	 * Gender code from AccountManager: 1 shows 男, 2 shows 女, and any other value leaves the label
	 * empty.
	 */
	private int sex = 0;
	private TextView sexText, phoneText, signText;
	private ActionSheet photoDialog;
	/**
	 * Target file handed to the camera app; the camera result branch reads it, so it must be set
	 * before request code 8 returns.
	 */
	private File cameraFile;
	private final int cropRequestCode = 8;

	public static void start(Context context) {
		Logger.log(" personal center account setting");
		Intent intent = new Intent(context, ActivityAccountPersonalMessage.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log("enter");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_personal_message);
		initViews();
		bindListeners();
		loadProfile();

		// Tags 41 and 43 are dispatched in onAction; tag 44 (cancel) has no case there, so nothing
		// runs for it.
		photoDialog = new ActionSheet(this, this);
		photoDialog.addButton("拍照", 41,
				ButtonStyle.kNone);
		photoDialog.addButton("从手机相册中选择",
				43, ButtonStyle.kNone);
		photoDialog.addButton("取消", 44,
				ButtonStyle.kCancelAction);
	}

	public void initViews() {

		

		backButton = findViewById(R.id.barLeftButton);
		avatarRow = findViewById(R.id.avatarGroup);
		nameRow = findViewById(R.id.nameGroup);
		passwordRow = findViewById(R.id.passwordGroup);

		nameText = (TextView) findViewById(R.id.nameLabel);
		avatarView = (ImageView) findViewById(R.id.avatarImg);
		sexRow = findViewById(R.id.sexGroup);
		phoneRow = findViewById(R.id.phoneGroup);
		phoneText = (TextView) findViewById(R.id.phoneLabel);
		sexText = (TextView) findViewById(R.id.sexLabel);
		signRow = findViewById(R.id.signGroup);
		signText = (TextView) findViewById(R.id.signLabel);
	}

	private void bindListeners() {
		findViewById(R.id.logoutButton).setOnClickListener(this);
		backButton.setOnClickListener(this);
		avatarRow.setOnClickListener(this);
		nameRow.setOnClickListener(this);
		passwordRow.setOnClickListener(this);
		sexRow.setOnClickListener(this);
		phoneRow.setOnClickListener(this);
		signRow.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barLeftButton:
			finish();
			break;
		case R.id.avatarGroup:
			photoDialog.show();
			break;
		// Request codes 1, 2, 5 and 6 are matched in onActivityResult to refresh the matching
		// label; code 2 refreshes nothing.
		case R.id.nameGroup:
			Intent accountName = new Intent(this,
					ActivityModifyAccountName.class);
			startActivityForResult(accountName, 1);
			break;
		case R.id.sexGroup:

			showSexPicker();
			break;

		case R.id.passwordGroup:
			Intent accountPassword = new Intent(this,
					ActivityModifyAccountPassword.class);
			startActivityForResult(accountPassword, 2);
			break;
		case R.id.phoneGroup:
			Intent phoneGroup = new Intent(this,
					ActivityReBindByPhoneNumber.class);
			startActivityForResult(phoneGroup, 5);
			break;
		case R.id.signGroup:
			Intent signGroup = new Intent(this,
					ActivityModityPersonalSign.class);
			startActivityForResult(signGroup, 6);
			break;
		case R.id.logoutButton:

			showExitDialog();

			break;

		}
	}

	@SuppressWarnings("deprecation")
	private void showExitDialog() {

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels; // 像素
		int screenHeight = dm.heightPixels;
		float density = dm.density;
		@SuppressWarnings("unused")
		int densityDPI = dm.densityDpi;

		// Dialog width is the screen width minus twice the value dpToPx returns for 20 dp; if that
		// is 60 on a 1080-px-wide screen, the dialog is 960 px wide.
		int screen_width = (int) (screenWidth);

		LayoutInflater inflater = LayoutInflater.from(this);
		View exitView = inflater.inflate(R.layout.dialog_exit_app, null);
		// 设置对话框
		TextView title = (TextView) exitView.findViewById(R.id.title);
		TextView message = (TextView) exitView
				.findViewById(R.id.update_message);
		TextView exit = (TextView) exitView.findViewById(R.id.exitZhanghao);
		TextView cancel = (TextView) exitView.findViewById(R.id.cancelDialog);

		exit.setText("退出");
		cancel.setText("取消");
		title.setText("提示");
		message.setText("退出后不会删除任何历史数据");

		CustomAlertDialog exitDialog = new CustomAlertDialog(this, exitView,
				Gravity.CENTER, screen_width - cn.cydevex.ui.DisplayUtil.dpToPx(this, 20.0F) * 2);

		// The exit and cancel buttons get listener objects that hold this activity and the dialog,
		// so they can close the dialog or act on the activity.
		exitView.findViewById(R.id.exitZhanghao).setOnClickListener(
				new PersonalMessageConfirmListener(this, exitDialog));
		exitView.findViewById(R.id.cancelDialog).setOnClickListener(
				new PersonalMessageDismissListener(this, exitDialog));

		exitDialog.show();
	}

	// 性别选择
	private void showSexPicker() {
		// A new picker is added over R.id.main on every call, and sexPicker always points to the
		// most recent one; its current selection is set from the stored gender code.
		sexPicker = new SexSelectView(this);
		sexPicker.setOnTouchListener(this);
		sexPicker.setListener(this);
		sexPicker.setSex(sex);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		((FrameLayout) findViewById(R.id.main)).addView(sexPicker, params);
		sexPicker.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1, 5 and 6 only refresh the label from AccountManager on RESULT_OK. Code 3 is the
		// gallery pick and code 8 (cropRequestCode) is the camera capture. Any other code goes to
		// the superclass.
		if (1 == requestCode) {
			// 昵称
			if (resultCode == Activity.RESULT_OK) {
				AccountManager accountManager = AccountManager.getInstance();
				nameText.setText(accountManager.getNickname());
			}
		} else if (6 == requestCode) {
			// 个性标签
			if (resultCode == Activity.RESULT_OK) {
				AccountManager accountManager = AccountManager.getInstance();
				signText.setText(accountManager.getSignature());
			}
		} else if (2 == requestCode) {
			// 登陆密码
		} else if (5 == requestCode) {
			// 修改手机号
			if (resultCode == Activity.RESULT_OK) {
				AccountManager accountManager = AccountManager.getInstance();
				phoneText.setText(accountManager.getPhone());
			}
		}
		else if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				Bitmap bitmap = IntentBitmapLoader.getBitmapFromIntent(data,
						getContentResolver());
				if (bitmap == null) {
					ToastUtil.show(this, "打开文件失败", Toast.LENGTH_SHORT);
				} else {
					// The file name gets a random number from 0 to 9999999; for example
					// Math.random() = 0.25 gives "avatar_2500000" appended to the account
					// directory.
					avatarPath = Reader.getInstance().getAccountDir()
							+ "avatar_"
							+ (int) (Math.random() * 1E07);

					// The picked image is written as a JPEG at quality 80 before upload, so the
					// file at avatarPath holds what is sent.
					BitmapUtils.saveBitmap(bitmap, new File(avatarPath),
							Bitmap.CompressFormat.JPEG, 80);
					ProgressHud.show(this);
					// The saved file path is passed to Account.changePassword with this activity
					// as the callback; the HUD shown just before stays up until onResult hides it.
					Account.getInstance().changePassword(avatarPath, this);
					// The bitmap is kept rather than shown now; onResult displays it only when the
					// upload succeeds.
					avatarBitmap = bitmap;

				}
			}
		} else if (requestCode == cropRequestCode) {// 拍照
			if (resultCode == Activity.RESULT_OK) {
				// Reads back the file the camera app wrote to cameraFile, scaled with 200.0F; a
				// null result takes the failure toast branch.
				Bitmap src = BitmapUtils.loadScaledBitmap(
						cameraFile.getAbsolutePath(), 200.0F);
				// Bitmap.createBitmap makes a copy of the loaded bitmap, and src == null skips the
				// copy so the failure branch can run.
				Bitmap bitmap = src == null ? null : Bitmap.createBitmap(src);
				if (bitmap == null) {
					ToastUtil.show(this, "保存文件失败", Toast.LENGTH_SHORT);
				} else {

					// Writes over the camera's output at the same avatarPath, so the uploaded file
					// is the scaled JPEG and not the full-size photo.
					BitmapUtils.saveBitmap(bitmap, new File(avatarPath),
							Bitmap.CompressFormat.JPEG, 80);
					ProgressHud.show(this);
					Account.getInstance().changePassword(avatarPath, this);
					avatarBitmap = bitmap;
				}
			}
		} else {

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the HUD is showing, so the screen stays open until an upload or
		// gender change reports back.
		if (!ProgressHud.isShowing(this)) {
			super.onBackPressed();
		}

	}

	@Override
	protected void onDestroy() {
		Logger.log("enter");
		super.onDestroy();
		// Frees the lazily decoded default bitmap and detaches from any avatar download still in
		// progress, so later callbacks are not registered against this activity.
		recycleDefaultAvatar();
		cancelAvatarRequest();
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

	/**
	 * Clears the session through AccountManager, then closes this screen.
	 */
	final void logout() {
		AccountManager.getInstance().logout();
		finish();
	}

	private void loadProfile() {
		AccountManager accountManager = AccountManager.getInstance();
		nameText.setText(accountManager.getNickname());
		phoneText.setText(accountManager.getPhone());
		// Maps the gender code to its label the same way onGenderResult does; 0 or any unknown
		// code gives null, which shows as an empty label.
		String sexValue = null;
		sex = accountManager.getGender();
		if (sex == 1)
			sexValue = "男";
		else if (sex == 2)
			sexValue = "女";
		sexText.setText(sexValue);
		signText.setText(accountManager.getSignature());

		// Detaches from any earlier download before a new holder may be registered, so this
		// activity is listening on at most one holder.
		cancelAvatarRequest();
		AvatarHolder avatarHolder = accountManager.getAvatar();
		if (avatarHolder != null) {

			avatarBitmap = avatarHolder.getAvatar();
			// A cached avatar is shown at once; otherwise this activity listens on the holder and
			// starts a download, and the image arrives later in onAvatarResult.
			if (avatarBitmap != null) {
				avatarView.setImageBitmap(avatarBitmap);
			} else {
				avatarRequest = avatarHolder;
				avatarRequest.addListener(this);
				avatarRequest.downloadAvatar();
			}
		} else {
			avatarView.setImageBitmap(getDefaultAvatar());
		}
	}

	/**
	 * Decoded on first use only and kept for reuse until onDestroy recycles it.
	 */
	private Bitmap getDefaultAvatar() {
		if (defaultAvatar == null) {
			defaultAvatar = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_avatar);
		}
		return defaultAvatar;
	}

	private void recycleDefaultAvatar() {
		if (defaultAvatar != null) {
			defaultAvatar.recycle();
			defaultAvatar = null;
		}
	}

	private void cancelAvatarRequest() {
		if (avatarRequest != null) {
			avatarRequest.removeListener(this);
			avatarRequest = null;
		}
	}

	@Override
	public void onAvatarResult(boolean success, String error) {
		// The success flag is not checked. If avatarRequest was cancelled to null, the
		// avatarBitmap already held is shown again.
		if (avatarRequest != null) {
			avatarBitmap = avatarRequest.getAvatar();
		}
		avatarView.setImageBitmap(avatarBitmap);
	}

	@Override
	public void onResult(boolean success, String error) {
		// Shared callback for the avatar uploads started in onActivityResult. It always hides the
		// HUD; a failure toast appends the error text.
		ProgressHud.hide(this);
		if (!success) {
			ToastUtil.show(this, "设置头像失败，" + error, Toast.LENGTH_SHORT);
		} else {
			avatarView.setImageBitmap(avatarBitmap);
			ToastUtil.show(this, "恭喜您，设置头像成功！", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch anywhere on the overlay hides the picker and is consumed; touches on other views
		// are passed on.
		if (sexPicker != null && v == sexPicker) {
			// 点击性别选择
			sexPicker.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	@Override
	public void onSexSelected(int sex) {
		// The new code is stored before the server answers, because onGenderResult builds its
		// label from this.sex; the HUD stays up until that callback.
		this.sex = sex;
		sexPicker.setSex(this.sex);
		AccountManager.getInstance().fetchRecommend(this.sex, this);
		ProgressHud.show(this);

		sexPicker.setVisibility(View.GONE);
	}

	@Override
	public void onGenderResult(boolean success, String error) {
		ProgressHud.hide(this);
		if (!success) {
			ToastUtil.show(this, error, Toast.LENGTH_SHORT);
		} else {
			String sexValue = null;
			if (sex == 1)
				sexValue = "男";
			else if (sex == 2)
				sexValue = "女";
			sexText.setText(sexValue);

			ToastUtil.show(this, "恭喜您，修改性别成功！", Toast.LENGTH_SHORT);
		}
	}

	private void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Asks the picker to return image data in the result intent; IntentBitmapLoader reads the
		// bitmap from that intent when request code 3 returns.
		intent.putExtra("return-data", true);
		try {

			startActivityForResult(intent, 3);
		} catch (Exception e) {
			// ignored when no app can pick an image
		}

	}

	private void captureFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Same naming as the gallery path: account directory plus "avatar_" plus a random number
		// from 0 to 9999999.
		avatarPath = Reader.getInstance().getAccountDir() + "avatar_"+ (int) (Math.random() * 1E07);

		cameraFile = new File(avatarPath);
		// Marks the file for deletion when the VM exits.
		cameraFile.deleteOnExit();
		// Makes the camera app write the full photo to cameraFile instead of returning a thumbnail
		// in the intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, cropRequestCode);
	}

	@Override
	public void onAction(int tag) {
		switch (tag) {
		case 41:
			captureFromCamera();
			break;
		case 43:
			pickFromGallery();
			break;
		}
	}

}
