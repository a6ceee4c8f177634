/*
 * Advances the verification activity's countdown once for each delivered message and ignores the
 * message contents. Messages run on the looper of the thread that created the handler.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.os.Handler;
import android.os.Message;

class VerificationHandler extends Handler
{
	final ActivityRegisterVerification_code activity;

	VerificationHandler(ActivityRegisterVerification_code activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		activity.tickCountdown();
	}

}
