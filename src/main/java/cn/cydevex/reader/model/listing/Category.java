/*
 * Describes one category read from a JSON object (id, name, desc) and hands out three cached book
 * lists for it: hot, end and new. Each list is created on first request and reused afterwards. The
 * lists get type 0, 2 and 1 and their own cache file named after the list kind and the category
 * id.
 */
package cn.cydevex.reader.model.listing;

import cn.cydevex.reader.model.Reader;

import org.json.JSONObject;

public class Category implements CategoryItem {

    private final int categoryId;
    private final String name;
    private final String description;
    private ListResource hotList;
    private ListResource endList;
    private ListResource newList;

    public Category(JSONObject data) {
        categoryId = data.optInt("id");
        name = data.optString("name");
        description = data.optString("desc");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public RefreshableResource getHotList() {
        if (hotList == null) {
            hotList = new ListResource(categoryId, 0, buildUrl("hot"));
        }
        return hotList;
    }

    @Override
    public RefreshableResource getEndList() {
        if (endList == null) {
            endList = new ListResource(categoryId, 2, buildUrl("end"));
        }
        return endList;
    }

    @Override
    public RefreshableResource getNewList() {
        if (newList == null) {
            newList = new ListResource(categoryId, 1, buildUrl("new"));
        }
        return newList;
    }

    /**
     * For id 7 and "hot" this yields the internal cache directory followed by "category/hot.7".
     */
    private String buildUrl(String path) {
        return Reader.getInstance().getInternalCacheDir() +
                "category/" + path + "." + categoryId;
    }
}
