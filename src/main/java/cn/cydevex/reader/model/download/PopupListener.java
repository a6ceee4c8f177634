/*
 * Told whether a popup ad load produced an ad; false covers both a failed request and a reply
 * without an id.
 */
package cn.cydevex.reader.model.download;

public interface PopupListener {
	void onLoaded(boolean success);
}
