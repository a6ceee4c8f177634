/*
 * Entry point to the user's lists, favorites, groups and sync listeners.
 */
package cn.cydevex.reader.model.recommend;

public interface RecommendRepository {
    public MyRecommendStore getMyRepository();
    public FavorRecommendStore getFavorRepository();
    public RecommendGroup getGroup();
    public RecommendGroup getGroupNamed(String groupName);

    public void addSyncListener(RepositoryListener listener);
    public void removeSyncListener(RepositoryListener listener);
}
