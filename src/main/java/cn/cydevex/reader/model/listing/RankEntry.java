/*
 * One ranking parsed from JSON: its display name, its php name and a lazily attached cached
 * resource.
 */
package cn.cydevex.reader.model.listing;

import org.json.JSONObject;

class RankEntry {
    public final String name;
    public final String phpName;
    public CachedResource resource;

    public RankEntry(JSONObject data) {
        name = data.optString("name");
        phpName = data.optString("php");
    }
}
