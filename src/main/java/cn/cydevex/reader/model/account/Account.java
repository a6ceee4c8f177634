/*
 * Keeps the signed-in user's identity and profile in memory, persists them as one JSON string in
 * the app preferences, and drives the login session. The constructor restores the fields through
 * load, changes meant to survive a restart go through save, and a nonzero userId is the only test
 * of being logged in. Server results come back through applyLoginResponse, applyUserInfo and
 * AccountLoginCallback, which write these fields and trigger bookshelf and club-list refreshes.
 * Many public methods only build a request object bound to this account and start it, passing the
 * caller's callback on.
 */
package cn.cydevex.reader.model.account;

import android.app.Activity;
import android.content.SharedPreferences;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.ParamRequestTask;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.bookshelf.BookshelfSyncManager;
import cn.cydevex.reader.model.club.ClubListBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐户数据。
 */
public class Account extends AccountManager
{

	/**
	 * Fund data for the current user; logout resets its balance.
	 */
	private final AccountFundStore cache = new AccountFundStore();

	// 用户信息
	private long userId;
	String password; // 服务器返回的密码
	String token;
	private String nickname;
	private String phone;
	private String signature;
	// 性别
	private int gender;

	/**
	 * Zero means no avatar, and getAvatar then returns null.
	 */
	long avatarId;
	AvatarHolder avatar;
	private SharedPreferences prefs;

	// 网络请求
	BaseTask pendingRequest;
	// 短信验证码请求返回的hash_code
	String hashCode;

	protected Account()
	{
		this.load();
	}

	private void load()
	{
		final SharedPreferences pref = Reader.getInstance().getPreferences();
		// save writes this same key, so the two must stay in step.
		final String str = pref.getString("AccountImpl", null);

		if (null != str) {
			try {
				// Malformed JSON throws here before any field is set, leaving the account logged
				// out; missing keys give empty strings or zero.
				final JSONObject info = new JSONObject(str);
				userId = info.optLong("mid");
				password = info.optString("pw");
				token = info.optString("tk");
				nickname = info.optString("n");
				gender = info.optInt("s", 0);
				phone = info.optString("p");
				signature = info.optString("si");
				avatarId = info.optLong("av");
			} catch (final JSONException e) {
			}
		}
	}

	/**
	 * Writes the fields under the short keys load reads and commits synchronously; null fields are
	 * left out of the JSON and come back from load as empty strings.
	 */
	final void save()
	{
		final JSONObject info = new JSONObject();
		try {
			info.put("mid", userId);
			info.put("pw", password);
			info.put("tk", token);
			info.put("n", nickname);
			info.put("s", gender);
			info.put("p", phone);
			info.put("si", signature);
			info.put("av", avatarId);
		} catch (final JSONException e) {
		}

		final SharedPreferences pref = Reader.getInstance().getPreferences();
		final SharedPreferences.Editor editor = pref.edit();
		editor.putString("AccountImpl", info.toString());
		editor.commit();
	}

	public void relogin()
	{
		// A logged-out account never starts a session here.
		if (this.isLoggedIn()) {
			this.authenticate();
		}
	}

	final void authenticate()
	{
		final NetClient requestHelper = Reader.getInstance().getRequestHelper();
		final String nonceUrl = ServerUrls.buildServerUrl("nonce.php");
		final String authUrl = ServerUrls.buildServerUrl("auth.php");
		final JSONObject param = new JSONObject();
		ServerUrls.addCommonHeaders(param);
		// Passes both endpoints plus the stored id, password and token to the shared NetClient; no
		// result is read back.
		requestHelper.updateSession(nonceUrl, authUrl, userId, password, token, param);
	}

	public String getToken()
	{
		return token;
	}

	@Override
	public boolean isLoggedIn()
	{
		return 0L != userId;
	}

	public long getUserId()
	{
		return userId;
	}

	/**
	 * 获取头像数据。没有头像时返回null。
	 */
	@Override
	public AvatarHolder getAvatar()
	{
		// Built on the first request and then reused; with avatarId 0 it stays null.
		if (null == avatar) {
			if (0L != avatarId) {
				avatar = new AvatarHolder(avatarId);
			}
		}

		return avatar;
	}

	@Override
	public String getNickname()
	{
		return nickname;
	}

	@Override
	public int getGender()
	{
		return gender;
	}

	@Override
	public String getPhone()
	{
		return phone;
	}

	@Override
	public String getSignature()
	{
		return signature;
	}

	/**
	 * Builds a task object from this account and the arguments and starts it; the callback is
	 * passed on, and nothing is returned here.
	 */
	public void checkAccount(final String password, final SubmitCallback callback)
	{
		final PasswordUpdateTask task = new PasswordUpdateTask(this, password, callback);
		task.setPassword();
	}

	public void checkPhone(final String phone, final RefreshCallback callback)
	{
		final MemberNameTask task = new MemberNameTask(this, phone, callback);
		task.setMemberName();
	}

	/**
	 * 异步刷新登录状态和用户信息
	 * <p>
	 * 请求返回401时，会注销当前帐户。成功后{@link #getToken()}可以获取新的token.
	 * </p>
	 */
	public void fetchUserInfo()
	{
		// Only one refresh runs at a time, because AccountLoginCallback clears pendingRequest when
		// the task ends; when logged out, nothing is sent.
		if (this.isLoggedIn() && null == this.pendingRequest) {
			final NetClient requestHelper = Reader.getInstance().getRequestHelper();
			final String nonceUrl = ServerUrls.buildServerUrl("nonce.php");
			final String authUrl = ServerUrls.buildServerUrl("auth.php");
			final JSONObject param = new JSONObject();
			ServerUrls.addCommonHeaders(param);
			// Same endpoints as authenticate; AccountLoginCallback handles the result.
			this.pendingRequest = new ParamRequestTask(nonceUrl, authUrl, requestHelper, userId, password, param, new AccountLoginCallback(this));
			this.pendingRequest.start();
		}
	}

	final boolean applyLoginResponse(final JSONObject json)
	{
		// A response without a nonzero mid leaves userId at zero, so the method returns false
		// before password or token change.
		userId = json.optLong("mid");

		if (!this.isLoggedIn()) {
			return false;
		}

		// The response names the token key token, while save stores it as tk.
		password = json.optString("pw");

		// { mid : ,
		// pw : ,
		// token :
		// }
		this.token = json.optString("token");
		// Opens a session with the new credentials before the lists are reset and refetched; this
		// method does not save.
		this.authenticate();

		BookshelfSyncManager.getInstance().clearSyncState();
		Reader.getInstance().getSyncModel().getMyList().fetchRemote();
		ClubListBase.getInstance().markStale();
		return true;
	}

	final void applyUserInfo(final JSONObject json)
	{
		// Without a user_info object nothing changes; inside it, missing keys become empty strings
		// or zero.
		final JSONObject info = json.optJSONObject("user_info");

		if (null != info) {
			nickname = info.optString("name");
			final long avatarId = info.optLong("avatar");
			this.gender = info.optInt("gender");
			this.phone = info.optString("phone");
			this.signature = info.optString("sign");

			// The cached avatar is dropped only when the id changes, so an unchanged id keeps the
			// loaded image.
			if (this.avatarId != avatarId) {
				this.avatarId = avatarId;
				this.avatar = null;
			}
		}
	}

	final void notifyLoginChanged()
	{
		BookshelfSyncManager.getInstance().startSync();
	}

	public void registerAccount(final String phone, final String code, final int gender, final String pwd, final String name, final CheckCallback listener)
	{
		final PhoneRegisterTask task = new PhoneRegisterTask(this, phone, code, gender, pwd, name, listener);
		task.registerByPhone();
	}

	public void loginByPhone(final String phone, final String code, final LoadCallback callback)
	{
		final PhoneLoginTask task = new PhoneLoginTask(this, phone, code, callback);
		task.loginByPhone();
	}

	public void changePassword(final String oldPwd, final CancelCallback callback)
	{
		final AvatarUploadTask task = new AvatarUploadTask(this, oldPwd, callback);
		task.uploadAvatar();
	}

	/**
	 * Clears every identity field and the cached prefs, resets the fund balance and saves, so the
	 * next load also starts logged out; then authenticate runs with the cleared credentials and
	 * the club list is marked stale.
	 */
	public void logout()
	{
		userId = 0L;
		password = null;
		token = null;
		nickname = null;
		phone = null;
		signature = null;
		avatarId = 0L;
		avatar = null;
		prefs = null;

		this.cache.resetBalance();

		// 将变更保存到本地
		this.save();
		// 再提交一次登录请求
		this.authenticate();

		ClubListBase.getInstance().markStale();
	}

	public void requestAdPlace(final JsonResultCallback listener)
	{
		final PrivacyFetchTask task = new PrivacyFetchTask(this, listener);
		task.fetchPrivacy();
	}

	public void fetchAppDetail(final int type, final SaveCallback callback)
	{
		final BookshelfPrivacyTask task = new BookshelfPrivacyTask(this, type, callback);
		task.setBookshelfPrivacy();
	}

	public void downloadImage(final int count, final FailureCallback callback)
	{
		final BookshelfStatusTask task = new BookshelfStatusTask(this, count, callback);
		task.setBookshelfStatus();
	}

	public void fetchAppInfo(final long length, final JsonSaveCallback callback)
	{
		final RecommendListTask task = new RecommendListTask(this, length, callback);
		task.fetchRecommendList();
	}

	public void reportAdImpression(final long duration, final JsonLoadCallback listener)
	{
		final BookshelfListTask task = new BookshelfListTask(this, duration, listener);
		task.fetchBookshelfList();
	}

	public void reportAdAction(final long position, final JsonFetchCallback listener)
	{
		final ProfileVisitTask task = new ProfileVisitTask(this, position, listener);
		task.fetchProfile();
	}

	public void searchBooks(final String sign, final DeleteCallback callback)
	{
		final SignUpdateTask task = new SignUpdateTask(this, sign, callback);
		task.setSign();
	}

	public void fetchRecommend(final int gender, final ToggleCallback callback)
	{
		final GenderUpdateTask task = new GenderUpdateTask(this, gender, callback);
		task.setGender();
	}

	public void sendFeedback(final String phone, final String code, final SyncCallback callback)
	{
		final BindPhoneTask task = new BindPhoneTask(this, phone, code, callback);
		task.bindPhone();
	}

	public void queryVersion(final String phone, final StringResultCallback listener)
	{
		final BindCodeTask task = new BindCodeTask(this, phone, listener);
		task.fetchBindCode();
	}

	public void resetPassword(final String phone, final String code, final String pwd, final OperationCallback callback)
	{
		final PhonePasswordRequest request = new PhonePasswordRequest(this, phone, code, pwd, callback);
		request.execute();
	}

	public void requestVerifyCode(final String phone, final HashCodeListener listener)
	{
		final VerifyCodeRequest request = new VerifyCodeRequest(this, phone, listener);
		request.execute();
	}

	public void uploadAvatar(final String inviceCode, final TextResultCallback callback)
	{
		final RegisterCodeTask task = new RegisterCodeTask(this, inviceCode, callback);
		task.fetchRegisterCode();
	}

	public SharedPreferences getPrefs()
	{
		if (null == prefs) {
			// When logged out, the shared app preferences are returned uncached, so a later login
			// switches to the per-user file; the check uses AccountManager.getInstance(), not this
			// object.
			if (!AccountManager.getInstance().isLoggedIn()) {
				return Reader.getInstance().getPreferences();
			}
			else {
				// Each user gets a private file named after the id, e.g. userId 12345 gives
				// member_12345, cached until logout.
				final String strKey = "member_" + AccountManager.getInstance().getUserId();
				prefs = Reader.getInstance().getSharedPreferences(strKey, Activity.MODE_PRIVATE);
			}
		}

		return prefs;
	}
}
