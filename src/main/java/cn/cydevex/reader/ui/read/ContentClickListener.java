/*
 * Turns every click on the view it is attached to into a reload of the manager's current page.
 */
package cn.cydevex.reader.ui.read;

import android.view.View;

class ContentClickListener implements View.OnClickListener {

	final ViewBookContentMgr manager;

	ContentClickListener(ViewBookContentMgr contentMgr) {
		this.manager = contentMgr;
	}

	@Override
	public void onClick(View v) {
		this.manager.loadCurrentPage();
	}
}
