package cn.cydevex.reader.model.cache;

/**
 * Chapter text stored in PageCache, keyed by the chapter id passed as chapterIndex.
 */
class CacheEntry {
    public final int chapterIndex;
    public final String text;

    public CacheEntry(int chapterIndex, String text) {
        this.chapterIndex = chapterIndex;
        this.text = text;
    }
}
