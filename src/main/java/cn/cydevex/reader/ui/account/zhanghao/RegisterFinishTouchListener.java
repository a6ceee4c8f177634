/*
 * Hides the soft keyboard on every touch of a view, then passes the event to that view's own
 * onTouchEvent so its normal handling and return value are kept.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.view.MotionEvent;
import android.view.View;

import cn.cydevex.ui.DisplayUtil;

class RegisterFinishTouchListener implements View.OnTouchListener
{
    final ActivityRegisterFinish activity;

	RegisterFinishTouchListener(ActivityRegisterFinish activity)
	{
        this.activity = activity;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        DisplayUtil.hideKeyboard(activity);
        return v.onTouchEvent(event);
    }
}
