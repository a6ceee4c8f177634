/*
 * Declares a single no-argument onChanged notification, registered through
 * ReaderSettings.setCallback.
 */
package cn.cydevex.reader.model;

public interface ReaderCallback {
	void onChanged();
}
