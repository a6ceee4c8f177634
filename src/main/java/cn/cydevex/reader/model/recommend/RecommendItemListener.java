package cn.cydevex.reader.model.recommend;

/**
 * onLoaded follows fetchDetail. onSaved receives the result of save.
 */
public interface RecommendItemListener {
    public void onChanged();
    public void onSaved(boolean success);
    public void onLoaded(boolean success);
}
