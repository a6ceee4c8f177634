/*
 * The callback receives the TagView whose delete icon was clicked.
 */
package cn.cydevex.reader;

import android.view.View;

/**
 *删除tag时的监听事件
 */
public interface TagDeleteListener {

    public void onTagDeleteClick(View view);
}
