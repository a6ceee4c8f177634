/*
 * Told whether an app list load succeeded; it is called once per completed request while a
 * listener is set.
 */
package cn.cydevex.reader.model.download;

public interface AppListListener {
	void onAppListLoaded(boolean success);
}
