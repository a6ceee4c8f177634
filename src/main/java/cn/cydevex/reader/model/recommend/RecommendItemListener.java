package cn.cydevex.reader.model.recommend;

/**
 * onLoaded follows fetchDetail. setTranslucent receives the result of save.
 */
public interface RecommendItemListener {
    public void onChanged();
    public void setTranslucent(boolean translucent);
    public void onLoaded(boolean success);
}
