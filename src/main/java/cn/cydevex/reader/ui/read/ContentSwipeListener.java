/*
 * Implements ProgressHudCallback around the given content manager and adds no methods of its own.
 */
package cn.cydevex.reader.ui.read;

import cn.cydevex.ui.widget.ProgressHudCallback;

class ContentSwipeListener implements ProgressHudCallback {

	final ViewBookContentMgr manager;

	ContentSwipeListener(ViewBookContentMgr contentMgr) {
		this.manager = contentMgr;
	}
}
