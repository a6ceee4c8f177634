/*
 * View-side hooks given to Page.setViewCallback: redraw, menu visibility, night mode, progress
 * percent.
 */
package cn.cydevex.reader.model.cache;

public interface PageViewCallback {

    void refresh();

    void setMenuVisible(boolean visible);

    void setNightMode(boolean nightMode);

    void updateProgress(int percent);

}
