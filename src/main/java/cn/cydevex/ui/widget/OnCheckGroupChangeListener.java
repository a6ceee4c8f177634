package cn.cydevex.ui.widget;

/**
 * 操作
 *
 */
public interface OnCheckGroupChangeListener {

    /**
     * 选择发生改变的时候
     *
     * @param group 改变的群体.
     * @param checkableId 子项的ID.
     */
    public void onCheckGroupChanged(CheckGroup group, int checkableId);
}
