/*
 * Contract for favorited recommend lists: add, remove and server sync.
 */
package cn.cydevex.reader.model.recommend;

public interface FavorRecommendStore extends RecommendCollection {
    public void addFavor(RecommendItem item);
    public void removeFavor(int id);

    public void syncFavor();
}
