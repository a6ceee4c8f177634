/*
 * Caps the recommendation-list title typed in ActivityCreateRecommend at 20 characters and keeps
 * its counter label in step, showing the over-limit toast at most once every five seconds.
 */
package cn.cydevex.reader.ui.recommend;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import cn.cydevex.reader.ui.widget.ToastUtil;

class BookNameWatcher implements TextWatcher {
	final ActivityCreateRecommend activity;
	
	BookNameWatcher(ActivityCreateRecommend a) {
		this.activity = a;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {}

	@Override
	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		final int LEN_LIMIT = 20;
		if (cs.length() > LEN_LIMIT) {
			// recommendId holds the time of the last toast, so a second overflow 3000 ms after the
			// first shows none.
			if (System.currentTimeMillis() - activity.recommendId > 5000) {
				ToastUtil.show(this.activity, "书单名称已超过字数限制", Toast.LENGTH_LONG);
				activity.recommendId = System.currentTimeMillis();
			}
			// 超出长度时去掉最后一个字
			activity.titleEdit.setText(cs.subSequence(0, cs.length() - 1));
			// Only the last character is cut, so text pasted 25 long ends 24 long; the cursor then
			// moves to the end.
			activity.titleEdit.setSelection(activity.titleEdit.getText().length());
		}
		// The counter reads the field after any cut, giving for example 20/20.
		String counter = activity.titleEdit.getText().length() + "/" + LEN_LIMIT;
		activity.titleCounter.setText(counter);
	}
}
