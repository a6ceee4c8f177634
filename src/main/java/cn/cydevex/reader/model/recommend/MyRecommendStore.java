/*
 * Contract for the user's own recommend lists: create, remove, sync, and listeners told of create
 * results.
 */
package cn.cydevex.reader.model.recommend;

public interface MyRecommendStore extends RecommendCollection {
    public void createRecommend(String title, String intro);
    public void removeMyRecommend(int id);

    public void syncMyRecommend();

    public void addListener(RecommendListener listener);
    public void removeListener(RecommendListener listener);
}
