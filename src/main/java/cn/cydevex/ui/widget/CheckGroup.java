/*
 * Makes the registered check views act as one single-choice group. The group listens to each view
 * it adds. When one becomes checked, the group unchecks the view checked before, remembers the new
 * one and reports its id to the group listener. selectById checks a view from code.
 */
package cn.cydevex.ui.widget;

import java.util.TreeMap;

/**
 * 组
 *
 */
public class CheckGroup implements OnCheckedChangeListener {
    /** 当前选择 */
    private ImageViewWithCheck checkedView = null;
    /** id作为键映射到选择视图 */
    private TreeMap views = new TreeMap();
    /** 改变监听器 */
    private OnCheckGroupChangeListener groupListener;

    /**
     * Returns false and changes nothing for an id that was never added; otherwise the old
     * selection is unchecked before the new view is checked and stored.
     */
    public boolean selectById(int id) {
        boolean selected = false;
        if (views.containsKey(id)) {
            if (checkedView != null) checkedView.setChecked(false);

            checkedView = (ImageViewWithCheck)views.get(id);
            checkedView.setChecked(true);

            selected = true;
        }
        return selected;
    }

    public void setGroupListener(OnCheckGroupChangeListener l) {
        groupListener = l;
    }

    public boolean addView(ImageViewWithCheck view) {
        boolean added = false;
        if (!views.containsKey(view.getId())) {
            views.put(view.getId(), view);
            view.setOnCheckedChangeListener(this);

            // 是否选择
            if (view.isChecked()) {
                // A checked view joining a group that already has a selection is unchecked, so the
                // existing choice wins.
                if (checkedView != null) view.setChecked(false);
                else checkedView = view;
            }

            added = true;
        }
        return added;
    }

    @Override
    public void onCheckedChanged(ImageViewWithCheck checkableView, boolean isChecked) {
        // 选中新项时取消之前的选择
        if (isChecked) {
            if (checkedView != null && checkedView != checkableView) checkedView.setChecked(false);
            checkedView = checkableView;

            // 选择通知
            if (groupListener != null) groupListener.onCheckGroupChanged(this, checkableView.getId());
        }
    }
}
