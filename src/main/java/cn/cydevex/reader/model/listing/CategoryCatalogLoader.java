/*
 * Builds the category list from a shared JSON catalog held in static fields. load prefers the
 * cloud config's category settings, then the cached file, then the bundled categorys.dat asset,
 * decoding the bytes as GBK. The constructor then wraps each object of the categorys array in a
 * Category. CategoryCatalogListener also writes the static version and data, and reset clears data
 * so the next construction loads again.
 */
package cn.cydevex.reader.model.listing;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.CloudConfigManager;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryCatalogLoader implements CategoryCatalog {

    static int version;
    static JSONObject data;
    static BaseTask pendingRequest;
    private static TaskCallback listener = new CategoryCatalogListener();
    private ArrayList categories;

    public CategoryCatalogLoader() {
        categories = new ArrayList();
        load();

        // load always leaves data non-null because an error falls back to an empty object, so an
        // empty or missing array only shows a toast and leaves the list empty.
        JSONArray objects = data.optJSONArray("categorys");
        if (null != objects && 0 != objects.length()) {
            for (int i = 0; i < objects.length(); ++i) {
                JSONObject object = objects.optJSONObject(i);
                // Non-object elements are skipped, so list positions can differ from the array's.
                if (null != object) {
                    categories.add(new Category(object));
                }
            }
        } else {
            Reader.getInstance().showToast("unexpected, categorys: " + objects, 0);
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CategoryItem getCategory(int index) {
        // An out-of-range index shows a toast and returns null instead of throwing.
        CategoryItem item = null;
        if (index >= 0 && index < categories.size()) {
            item = (CategoryItem) categories.get(index);
        } else {
            Reader.getInstance().showToast("invalid index: " + index, 0);
        }
        return item;
    }

    public static void reset() {
        data = null;
    }

    private static void load() {
        data = CloudConfigManager.getInstance().categoryRankConfig;
        if (data == null) {
            // read from file
            try {
                InputStream is;
                File file = getCacheFile();
                // Once a downloaded copy exists it wins over the bundled asset.
                if (file.exists()) {
                    is = new FileInputStream(file);
                } else {
                    is = Reader.getInstance().getAssets().open("categorys.dat");
                }
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "GBK");
                data = new JSONObject(json);
                version = data.optInt("ver");
            } catch (Exception e) {
                Logger.error(e.toString());
                data = new JSONObject();
            }
        } else {
            version = data.optInt("ver");
        }
    }

    static File getCacheFile() {
        return new File(Reader.getInstance().getInternalCacheDir() + "categorys.dat");
    }
}
