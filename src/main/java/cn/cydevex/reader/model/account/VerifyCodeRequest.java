/*
 * Requests a password verification code for a phone number and reports success, an error message
 * and the account's hashCode to a HashCodeListener; VerifyCodeCallback stores the returned
 * hash_code on the account first.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeRequest
{
	// 调用此类的实例
	final Account account;
	String phone;
	HashCodeListener callback;

	public VerifyCodeRequest(final Account account, final String phone,final HashCodeListener callback)
	{
		this.account = account;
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
			param.put("phone",phone);
		} catch (JSONException e) {
		}
		ServerUrls.addCommonHeaders(param);
		final String serverUrl = ServerUrls.buildServerUrl("account/get_password_verification_code.php");
		final NetClient requestHelper = Reader.getInstance().getRequestHelper();
		final JsonTask task = new JsonTask(serverUrl, requestHelper, true, param, new VerifyCodeCallback(this));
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
		if (null != callback) {
			// The hash code is read from the account, so on failure the listener gets whatever an
			// earlier request stored, or null if none did.
			callback.onResult4(success, errorMsg,account.hashCode);
		}
	}

	final void saveHashCode(final JSONObject json)
	{

		if (null != json) {
			
			// A response without hash_code stores an empty string.
			account.hashCode = json.optString("hash_code");
		}
	}
}
