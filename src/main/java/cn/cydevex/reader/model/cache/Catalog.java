/*
 * Keeps a book's chapter list parsed from server JSON and answers position-based queries on it. It
 * reads and writes the owning Book's readChapterIndex directly, so that index and this list must
 * stay in step. updateCatalog replaces the list and repairs the index. saveCatalog appends entries
 * and writes an id/title copy back into the JSON. Both then call Book.notifyInfoChanged.
 * Out-of-range positions show a toast and return null, -1 or false.
 */
package cn.cydevex.reader.model.cache;

import android.widget.Toast;

import cn.cydevex.util.Logger;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.account.AccountManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Catalog implements CatalogHost {

    /**
     * Items in server order; a position in this list is the chapter index used by every getter and
     * by readChapterIndex.
     */
    public ArrayList chapters = new ArrayList();

    private HashSet listeners = new HashSet();

    /**
     * Value of "catalog_t"; needsRefresh and isCatalogEmpty treat the list as stale whenever it
     * differs from book.getCatalogTime().
     */
    private int updateTime;

    private final Book host;

    public Catalog(Book book, int chapterId) {
        host = book;
    }

    /**
     * An absent or empty array returns early, keeping the old list and time. Parsing stops at the
     * first entry that is not an object, dropping every entry after it.
     */
    public void updateCatalog(JSONObject json, int readingChapterId) {
        JSONArray catalog = json.optJSONArray("catalog");
        if (null == catalog || 0 == catalog.length()) {
            Logger.warn("catalog is empty");
            return;
        }

        updateTime = json.optInt("catalog_t", updateTime);

        chapters.clear();
        for (int idx = 0; idx < catalog.length(); idx++) {
            JSONObject item = catalog.optJSONObject(idx);
            if (null == item) {
                break;
            }
            chapters.add(new CatalogItem(item));
        }

        Logger.info("update_t: " + updateTime + ", size: " + chapters.size());

        // Reset first because the id search below may find no match; e.g. index 12 with 10
        // chapters becomes 0.
        if (host.readChapterIndex >= chapters.size()) {
            Logger.warn("invalid reading_index: " + host.readChapterIndex + ", size: " + chapters.size());
            host.readChapterIndex = 0;
        }

        // Moves the index to where readingChapterId sits, e.g. id 305 at position 4 gives 4; with
        // no match the index is left unchanged.
        for (int idx = 0; idx < chapters.size(); idx++) {
            CatalogItem item = (CatalogItem) chapters.get(idx);
            if (readingChapterId != item.id) {
                continue;
            }
            if (host.readChapterIndex != idx) {
                Logger.warn("fix reading_index from: " + host.readChapterIndex + " to: " + idx);
                host.readChapterIndex = idx;
            }
            break;
        }
        notifyBookChanged();
    }

    /**
     * Appends to the current list without clearing it, then replaces json["catalog"] with the
     * whole list as "i"/"n" pairs. Price and purchase flags are not written, so items rebuilt from
     * that JSON read as free.
     */
    public void saveCatalog(JSONObject json) {
        updateTime = json.optInt("catalog_t", updateTime);
        JSONArray catalog = json.optJSONArray("catalog");
        if (null != catalog) {
            for (int idx = 0; idx < catalog.length(); idx++) {
                JSONObject item = catalog.optJSONObject(idx);
                if (null == item) {
                    break;
                }
                chapters.add(new CatalogItem(item));
            }
        }
        try {
            JSONArray catalog2 = new JSONArray();
            Iterator it = chapters.iterator();
            while (it.hasNext()) {
                CatalogItem item = (CatalogItem) it.next();
                JSONObject i = new JSONObject();

                i.put("i", item.id);
                i.put("n", item.title);
                catalog2.put(i);
            }
            json.put("catalog", catalog2);
        } catch (JSONException e) {
        }
        Logger.info("update_t: " + updateTime + ", size: " + chapters.size());
        notifyBookChanged();
    }

    private void notifyBookChanged() {
        host.notifyInfoChanged();
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    /**
     * Returns null for an out-of-range position.
     */
    @Override
    public String getTitle(int position) {
        String title;
        if (position >= 0 && position < chapters.size()) {
            CatalogItem item = (CatalogItem) chapters.get(position);
            title = item.title;
        } else {
            title = null;
            Reader.getInstance().showToast("invalid index: " + position, Toast.LENGTH_SHORT);
        }

        return title;
    }

    /**
     * Chargeable means price above 0 and not bought; e.g. price 5 with b=1 gives false.
     */
    public boolean isChargeable(int position) {
        boolean isChargeable;
        if (position >= 0 && position < chapters.size()) {
            CatalogItem item = (CatalogItem) chapters.get(position);
            isChargeable = item.price > 0 && !item.purchased;
        } else {
            isChargeable = false;
            Reader.getInstance().showToast("invalid index: " + position, Toast.LENGTH_SHORT);
        }
        return isChargeable;
    }

    @Override
    public int getReadingIndex() {
        return host.readChapterIndex;
    }

    /**
     * Only a change to a different valid position calls Book.resetPosition; an invalid position
     * just shows a toast.
     */
    @Override
    public void setReadingIndex(int readingIndex) {
        if (readingIndex >= 0 && readingIndex < chapters.size()) {
            if (host.readChapterIndex != readingIndex) {
                host.readChapterIndex = readingIndex;
                host.resetPosition();
            }
        } else {
            Reader.getInstance().showToast("invalid index: " + readingIndex, Toast.LENGTH_SHORT);
        }
    }

    public int getChapterId(int position) {
        int id;
        if (position >= 0 && position < chapters.size()) {
            CatalogItem item = (CatalogItem) chapters.get(position);
            id = item.id;
        } else {
            id = -1;
            Reader.getInstance().showToast("invalid index: " + position, Toast.LENGTH_SHORT);
        }
        return id;
    }

    /**
     * Returns -1 when readChapterIndex is at or past the end, which includes any empty list.
     */
    @Override
    public int getReadingChapterId() {
        int id;
        if (host.readChapterIndex >= chapters.size()) {
            id = -1;
            Reader.getInstance().showToast("invalid reading_index: " + host.readChapterIndex,
                    Toast.LENGTH_SHORT);
        } else {
            CatalogItem item = (CatalogItem) chapters.get(host.readChapterIndex);
            id = item.id;
        }

        return id;
    }

    /**
     * Stops at the last chapter and, unlike setReadingIndex, does not call resetPosition.
     */
    public void nextChapter() {
        if (host.readChapterIndex + 1 < chapters.size()) {
            host.readChapterIndex++;
        }
    }

    public void previousChapter() {
        if (host.readChapterIndex > 0) {
            host.readChapterIndex--;
        }
    }

    @Override
    public boolean needsRefresh() {
        return ((host.copyright && AccountManager.getInstance().isLoggedIn())
                || (chapters.isEmpty()) || (updateTime != host.getCatalogTime()) || (chapters
                .size() != host.getChapterCount()));
    }

    /**
     * Unlike needsRefresh, ignores login state and chapter count.
     */
    public boolean isCatalogEmpty() {
        return chapters.isEmpty() || (updateTime != host.getCatalogTime());
    }

    @Override
    public boolean tryLoadCatalog() {
        return host.loadChapterFromNetwork(false, true);
    }

    @Override
    public void addListener(CatalogListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(CatalogListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners must not add or remove listeners inside onCatalogLoaded, because the HashSet is
     * being iterated and its iterator may throw ConcurrentModificationException on such changes.
     */
    public void notifyListeners(boolean translucent) {
        Iterator itor = listeners.iterator();
        while (itor.hasNext()) {
            CatalogListener listener = (CatalogListener) itor.next();
            listener.onCatalogLoaded(translucent);
        }
    }
}
