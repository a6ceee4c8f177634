/*
 * A cached book list fetched from the query-books URL, with its request parameters chosen by
 * category.
 */
package cn.cydevex.reader.model.listing;

import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class ListResource  extends CachedResource {

    private final int categoryId;
    private final int type;

    public ListResource(int categoryId, int type, String path) {
        super(path);
        this.categoryId = categoryId;
        this.type = type;
    }

    @Override
    protected String getRequestUrl() {
        return ServerUrls.getQueryBooksUrl();
    }

    @Override
    protected JSONObject buildParams() {
        JSONObject json = new JSONObject();
        // Id -1 marks a list with no category, as the hot ranking uses, and sends an empty object;
        // any other id sends cateid and type.
        if (-1 != categoryId) {
            try {
                json.put("cateid", categoryId);
                json.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
