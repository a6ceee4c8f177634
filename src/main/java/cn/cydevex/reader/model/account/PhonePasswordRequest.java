/*
 * Sends a phone number, SMS code and new password to the server to set the account password, and
 * reports the outcome through an OperationCallback.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过手机验证码设置密码
 */
class PhonePasswordRequest
{
	// 调用此类的实例
	final Account account;
	String phone;
	String password;
	String code;

	OperationCallback callback;

	public PhonePasswordRequest(final Account account, final String phone, final String code, final String passwword, final OperationCallback callback)
	{
		this.account = account;
		this.code = code;
		this.password = passwword;
		this.phone = phone;
		this.callback = callback;
	}

	/**
	 * 开始向服务器提交请求.
	 */
	public void execute()
	{
		final JSONObject param = new JSONObject();
		try {
			param.put("phone", phone);
			param.put("code", code);
			// The password is sent only after CommonUtils.encodePassword; JSON errors are ignored,
			// so a failed put just leaves that field out.
			param.put("pw",CommonUtils.encodePassword(password));
		} catch (JSONException e) {
		}
		// Common headers go into the same JSON body after the request fields.
		ServerUrls.addCommonHeaders(param);
		final String serverUrl = ServerUrls.buildServerUrl("account/phone_set_password.php");
		final NetClient requestHelper = Reader.getInstance().getRequestHelper();
		final JsonTask task = new JsonTask(serverUrl, requestHelper, true, param, new LoginResponseHandler(this));
		task.start();
	}

	/**
	 * 通知调用者，调用结果
	 * 
	 * @param success
	 *            - 成功标志位
	 * @param errorMsg
	 *            - 错误信息，如果是成功时，此参数可以为null
	 */
	final void notifyResult(final boolean success, final String errorMsg)
	{
		// A null callback silently drops the result.
		if (null != callback) {
			callback.onResult(success, errorMsg);
		}
	}



}
