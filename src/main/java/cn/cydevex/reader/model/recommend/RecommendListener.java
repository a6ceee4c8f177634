package cn.cydevex.reader.model.recommend;

/**
 * Called with a null recommend when creation fails.
 */
public interface RecommendListener {
    /**
     * 创建书单回调
     * @param succ 是否成功
     * @param recommend 如果成功,是书单对象
     */
    public void onRecommendResult(boolean succ, RecommendItem recommend);
}
