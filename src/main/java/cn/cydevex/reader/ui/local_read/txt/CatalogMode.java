/*
 * Two ways of entering the catalog; fromIndex turns an intent ordinal back into a mode.
 */
package cn.cydevex.reader.ui.local_read.txt;

public enum  CatalogMode {
    kInReading,         // 从阅读界面进入目录
    kNoReading;         // 从列表进入目录


    public static CatalogMode fromIndex(int index) {
        // Out-of-range values, such as the default -1, fall back to kInReading.
        return index >= 0 && index < values().length ? values()[index]: kInReading;
    }

}
