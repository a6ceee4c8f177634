/*
 * Backs a book list with a JSON file at a given path. The constructor loads any existing file
 * through the parent's parseBooks and takes its cache_t value as the last update time. Each
 * response reaching onDataLoaded outside a load-more is stamped with the current time and written
 * back in GBK. needsRefresh uses that stamp and hasMore to decide when to fetch again.
 */
package cn.cydevex.reader.model.listing;

import cn.cydevex.reader.model.BaseBookList;
import cn.cydevex.util.Logger;
import cn.cydevex.util.io.JsonFileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CachedResource extends BaseBookList implements RefreshableResource {

    private final String path;
    private long lastUpdated;

    public CachedResource(String path) {
        this.path = path;
        // Runs inside the constructor, so subclass fields are not yet assigned while the cached
        // data is parsed.
        requestPage();
    }

    /**
     * Loads the cached response from disk, if present.
     */
    private void requestPage() {
        Logger.debug("path: " + path);
        File file = new File(path);
        if (file.exists()) {
            JSONObject json = JsonFileUtil.readJson(file, "GBK");
            if (json != null) {
                lastUpdated = json.optLong("cache_t");
                super.parseBooks(json);
            }
        }
    }

    private void save(JSONObject json) {
        Logger.debug("path: " + path);
        lastUpdated = System.currentTimeMillis();
        try {
            json.put("cache_t", lastUpdated);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonFileUtil.writeJson(json, new File(path), "GBK");
    }

    @Override
    public boolean needsRefresh() {
        // cache expires after three hours
        return !hasMore() || lastUpdated + 10800000L < System.currentTimeMillis();
    }

    @Override
    protected JSONObject buildParams() {
        return new JSONObject();
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        super.onDataLoaded(response);
        if (!isLoadingMore()) {
            save(response);
        }
    }
}
