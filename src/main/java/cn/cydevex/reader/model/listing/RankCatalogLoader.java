/*
 * Builds the list of ranking entries from a shared JSON catalog kept in static fields, which
 * RankCatalogListener may replace. load tries the cloud config's top-rank settings, then the
 * cached ranks.dat file, then the bundled asset of that name, decoding as GBK. Each object of the
 * ranks array becomes a RankEntry. getResource creates an entry's RankResource on first use and
 * stores it on the entry for reuse.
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

public class RankCatalogLoader implements RankCatalog {

    static int version;
    static JSONObject data;
    static BaseTask pendingRequest;
    private static TaskCallback listener = new RankCatalogListener();
    private ArrayList entries;

    public RankCatalogLoader() {
        entries = new ArrayList();
        load();

        // Unlike the category loader, a read failure leaves data null here, so it is checked
        // before use; either case ends in a toast and no entries.
        JSONArray objects = data != null ? data.optJSONArray("ranks") : null;
        if (null != objects && 0 != objects.length()) {
            for (int i = 0; i < objects.length(); ++i) {
                JSONObject object = objects.optJSONObject(i);
                if (null != object) {
                    entries.add(new RankEntry(object));
                }
            }
        } else {
            Reader.getInstance().showToast("unexpected, ranks: " + objects, 0);
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public String getName(int index) {
        String name = null;
        if (index >= 0 && index < entries.size()) {
            name = ((RankEntry) entries.get(index)).name;
        } else {
            // An out-of-range index shows a toast and returns null.
            Reader.getInstance().showToast("invalid index: " + index, 0);
        }
        return name;
    }

    @Override
    public RefreshableResource getResource(int index) {
        RefreshableResource resource = null;
        if (index >= 0 && index < entries.size()) {
            RankEntry entry = ((RankEntry) entries.get(index));
            // The resource is stored on the entry, so it is reused only by this loader instance.
            if (entry.resource != null) {
                resource = entry.resource;
            } else {
                // For a php value of "top" the request targets "top.php" under the server prefix,
                // while the cache file is named "top" in the internal cache directory.
                String rankName = entry.phpName + ".php";
                String path = Reader.getInstance().getInternalCacheDir() + entry.phpName;
                entry.resource = new RankResource(rankName, path);
                resource = entry.resource;
            }
        } else {
            Reader.getInstance().showToast("invalid index: " + index, 0);
        }
        return resource;
    }

    /**
     * Only data is cleared; version keeps its value until the next load reads ver again.
     */
    public static void reset() {
        data = null;
    }

    private static void load() {
        data = CloudConfigManager.getInstance().topRankConfig;
        if (data == null) {
            // read from file
            try {
                InputStream is;
                File file = getCacheFile();
                if (file.exists()) {
                    is = new FileInputStream(file);
                } else {
                    is = Reader.getInstance().getAssets().open("ranks.dat");
                }
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "GBK");
                data = new JSONObject(json);
                version = data.optInt("ver");
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        } else {
            version = data.optInt("ver");
        }
    }

    static File getCacheFile() {
        return new File(Reader.getInstance().getInternalCacheDir() + "ranks.dat");
    }

}
