/*
 * Serves the recommendation lists used by the app. The hot list, favourite list and own list are
 * created on first request and then reused, named groups are built fresh per call, and sync
 * listeners are held for notifySynced to call.
 */
package cn.cydevex.reader.model.recommend;

import java.util.HashSet;
import java.util.Iterator;

public class RecommendProvider implements RecommendRepository {

    private RecommendList hotList;
    private FavorRecommendList searchSource;
    private MyRecommendList tagSource;
    private HashSet refreshables = new HashSet();

    @Override
    public RecommendGroup getGroup() {
        if (hotList == null) {
            hotList = new RecommendList(ListType.kHot);
        }
        return hotList;
    }

    @Override
    public FavorRecommendStore getFavorRepository() {
        // Returns the same lazily created instance as getFavorList.
        return getFavorList();
    }

    public FavorRecommendList getFavorList() {
        if (searchSource == null) {
            searchSource = new FavorRecommendList();
        }
        return searchSource;
    }

    @Override
    public MyRecommendStore getMyRepository() {
        return getMyList();
    }

    @Override
    public RecommendGroup getGroupNamed(final String categoryName) {
        // 每次调用都新建对象
        return new RecommendList(categoryName);
    }

    public MyRecommendList getMyList() {
        if (tagSource == null) {
            tagSource = new MyRecommendList();
        }
        return tagSource;
    }

    @Override
    public void addSyncListener(RepositoryListener listener) {
        refreshables.add(listener);
    }

    @Override
    public void removeSyncListener(RepositoryListener listener) {
        refreshables.remove(listener);
    }

    /**
     * Calls onSynced on every registered listener; a listener must not register or unregister
     * itself during this loop, because the set is iterated directly.
     */
    public void notifySynced() {
        Iterator iter = refreshables.iterator();
        while (iter.hasNext()) {
            ((RepositoryListener) iter.next()).onSynced();
        }
    }
}
