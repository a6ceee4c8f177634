/*
 * Runs keyword search and keeps a list of suggested keywords from the server. search trims the
 * input and updates a SearchKeyword book list. getSuggestions returns one shared list and, while
 * that list is empty, starts a background fetch; onTaskFinished fills the list from the reply and
 * then calls the registered SearchCallback.
 */
package cn.cydevex.reader.model.search;

import android.util.Log;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.BookList;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHelper implements TaskCallback, SearchSource {
    private SearchKeyword keywordSource;
    private ArrayList suggestions;
    private JsonTask request;
    private SearchCallback callback;

    public SearchHelper() {
        keywordSource = new SearchKeyword();
        suggestions = new ArrayList();
    }

    @Override
    public void search(String keyword) {
        // A null keyword throws here; clear is called only when the keyword differs from the
        // current one.
        keyword = keyword.trim();
        boolean doSearch = keywordSource.setKeyword(keyword);
        if (doSearch) {
            keywordSource.clear();
        }
    }

    @Override
    public BookList getKeywordSource() {
        return keywordSource;
    }

    @Override
    public List getSuggestions() {
        // The list is returned at once and stays empty until the fetch completes; onChanged
        // signals when it has been filled.
        if (suggestions.isEmpty()) {
            fetchSuggestions();
        }
        return suggestions;
    }

    @Override
    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    private void fetchSuggestions() {
        // At most one suggestion fetch runs at a time.
        if (request != null) {
            return;
        }

        String url = ServerUrls.getHotKeywordsUrl();
        NetClient net = Reader.getInstance().getRequestHelper();
        request = new JsonTask(url, net, true, new JSONObject(), this);
        Reader.getInstance().getImageQueue().enqueue(request);
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (request != task) {
            return;
        }

        request = null;
        // On a non-200 status no callback fires and the list stays empty, so the next
        // getSuggestions call fetches again.
        if (200 != task.result.statusCode) {
            Log.v("search", "ret status error");
            return;
        }

        Log.v("search", "search finish");
        JSONObject ret = task.result.json;
        suggestions.clear();
        try {
            JSONArray keywords = ret.getJSONArray("keywords");
            for (int i = 0; i != keywords.length(); ++i) {
                JSONObject words = keywords.getJSONObject(i);
                String v = words.getString("key");
                suggestions.add(v);
            }
        } catch (JSONException e) {
            // A malformed entry stops parsing; keywords read before it are kept and the callback
            // still fires.
            Log.v("search", "ret format fail");
        }

        if (callback != null) {
            callback.onChanged();
        }
    }
}
