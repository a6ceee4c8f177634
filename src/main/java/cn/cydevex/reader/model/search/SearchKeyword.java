/*
 * Book list whose server query is a search for one keyword.
 */
package cn.cydevex.reader.model.search;

import cn.cydevex.reader.model.BaseBookList;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchKeyword extends BaseBookList {
    String keyword;

    public boolean setKeyword(String kw) {
        // Returns false when the keyword is unchanged; the initial keyword is null, so the first
        // call returns true.
        if (kw.equals(keyword)) {
            return false;
        }
        keyword = kw;
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return ServerUrls.getSearchBooksUrl();
    }

    @Override
    protected JSONObject buildParams() {
        JSONObject requestParams = new JSONObject();
        try {
            Reader.getInstance().fillRequestParams(requestParams);
            // Adds the keyword under key, after the shared parameters from fillRequestParams.
            requestParams.put("key", keyword);
        } catch (JSONException e) {
        }
        return requestParams;
    }
}
