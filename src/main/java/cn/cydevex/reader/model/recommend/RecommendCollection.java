/*
 * Indexed read access to a collection of recommend items.
 */
package cn.cydevex.reader.model.recommend;

public interface RecommendCollection {
    public int getCount();
    public RecommendItem getItem(int index);
}
