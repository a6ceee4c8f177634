/*
 * A header view that displays a refresh state and reports it back.
 */
package cn.cydevex.ui.widget.list;

public interface RefreshHeader {
    public void setState(RefreshState state);
    public RefreshState getState();
}
