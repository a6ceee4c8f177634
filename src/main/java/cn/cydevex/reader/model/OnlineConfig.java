/*
 * Declares reading the book-detail ad setting and refreshing the online config.
 */
package cn.cydevex.reader.model;

public interface OnlineConfig {
    int getShowBookDetailAd();
    void refresh();
}
