/*
 * Keeps the text of at most two chapters, newest first, in a linked list searched by chapter id.
 * Lookups scan the list and return the first match; the static counters record copyChars calls and
 * hits over all instances for the debug log.
 */
package cn.cydevex.reader.model.cache;

import cn.cydevex.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;

public class PageCache {
    private static int s_total = 0;
    private static int s_hit = 0;

    LinkedList entries = new LinkedList();
    /**
     * Returns the text length of the chapter, or 0 when it is not cached.
     */
    public int getLength(int chapterId) {
        for (Iterator it = entries.iterator(); it.hasNext();) {
            CacheEntry entry = (CacheEntry)it.next();
            if (entry.chapterIndex == chapterId) {
                return entry.text.length();
            }
        }
        return 0;
    }

    /**
     * Copies up to count characters from start into the front of chars. Returns 0 when the chapter
     * is absent or start is at or past its end; for example text of 1000 chars, start 900 and
     * count 400 copies 100.
     */
    public int copyChars(int chapterId, int start, char[] chars, int count) {
        ++s_total;
        for (Iterator it = entries.iterator(); it.hasNext();) {
            CacheEntry entry = (CacheEntry)it.next();
            if (entry.chapterIndex != chapterId) {
                continue;
            }
            String s = entry.text;
            if (s.length() <= start) {
                break;
            }
            int copied = Math.min(s.length() - start, count);
            s.getChars(start, start + copied, chars, 0);
            ++s_hit;
            Logger.debug("s_total: " + s_total + ", s_hit: " + s_hit);
            return copied;
        }
        return 0;
    }

    /**
     * The oldest entry is dropped once two are held. An existing entry for the same id is not
     * removed, so lookups find the newer one first.
     */
    public void put(int chapterId, String content) {
        if (entries.size() >= 2) {
            entries.removeLast();
        }
        entries.addFirst(new CacheEntry(chapterId, content));
    }
}
