/*
 * A recommend collection that loads, refreshes and reports changes to group listeners.
 */
package cn.cydevex.reader.model.recommend;

public interface RecommendGroup extends RecommendCollection {
    public void load();
    public boolean isLoaded();
    public void refresh();

    public void addGroupListener(GroupListener listener);
    public void removeGroupListener(GroupListener listener);
}
