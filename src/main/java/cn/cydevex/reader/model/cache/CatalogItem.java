/*
 * Parses one catalog JSON entry into immutable fields; missing keys give 0 or an empty title, and
 * purchased is true only when "b" is 1.
 */
package cn.cydevex.reader.model.cache;

import org.json.JSONObject;

/**
 * 目录对象
 */
class CatalogItem {

    public final int id;

    public final int price;

    public final boolean purchased;

    public final String title;

    public CatalogItem(JSONObject json) {
        id = json.optInt("i");
        price = json.optInt("c");
        purchased = (1 == json.optInt("b"));
        title = json.optString("n");
    }

}
