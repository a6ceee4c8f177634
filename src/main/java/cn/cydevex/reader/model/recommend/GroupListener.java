/*
 * Callback reporting a group change, with success and refresh flags.
 */
package cn.cydevex.reader.model.recommend;

public interface GroupListener {
    public void onGroupChanged(RecommendGroup group, boolean succ, boolean refresh);
}
