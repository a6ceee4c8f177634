/*
 * Callback told when repository data has been synced.
 */
package cn.cydevex.reader.model.recommend;

public interface RepositoryListener {
    public void onSynced();
}
