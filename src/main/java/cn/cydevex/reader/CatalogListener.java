/*
 * ProgressHudCallback tied to an ActivityBookCatalog, which it keeps as its owner.
 */
package cn.cydevex.reader;

import cn.cydevex.ui.widget.ProgressHudCallback;

class CatalogListener implements ProgressHudCallback {
	final ActivityBookCatalog catalog;
	
	CatalogListener(ActivityBookCatalog catalog) {
		this.catalog = catalog;
	}
}
