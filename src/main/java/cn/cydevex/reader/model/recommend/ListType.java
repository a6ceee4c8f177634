/*
 * Names the three kinds of recommendation list a RecommendList can request.
 */
package cn.cydevex.reader.model.recommend;

public enum ListType {
    kHot(1),
    kNew(2),
    kTag(3);

    private int value;
    ListType(int value) {
        this.value = value;
    }
}
