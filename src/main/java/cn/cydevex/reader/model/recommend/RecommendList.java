/*
 * Loads a server recommendation list page by page and tells listeners when a page arrives or
 * fails. refresh and load set the offset and call requestPage, which starts one asynchronous JSON
 * task; onTaskFinished parses its reply into RecommendBookList items and calls notifyListeners.
 * While request is set, further refresh or load calls do nothing, and only that task's reply is
 * accepted.
 */
package cn.cydevex.reader.model.recommend;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendList extends BaseRecommendCollection implements TaskCallback, RecommendGroup {
    /**
     * Raw set of GroupListener objects, iterated directly in notifyListeners, so a listener must
     * not add or remove listeners from inside its callback.
     */
    private HashSet listeners = new HashSet();

    private int total;
    private int offset;

    private BaseTask request;

    private final ListType listType;
    private String tag;

    public RecommendList(ListType type) {
        listType = type;
    }

    public RecommendList(String tagName) {
        listType = ListType.kTag;
        tag = tagName;
    }

    @Override
    public void refresh() {
        if (request != null) {
            return;
        }

        // An offset of zero means the reply replaces the current items, and no offset key is sent.
        offset = 0;
        requestPage();
    }

    @Override
    public void load() {
        if (request != null) {
            return;
        }

        // Appends after what is already held: with 20 items loaded, the request carries offset 20.
        offset = items.size();
        requestPage();
    }

    private void requestPage() {
        // Without a network the listeners get a failure at once and no task is created, so request
        // stays null and a later call can retry.
        if (!Reader.getInstance().checkNetwork(true)) {
            notifyListeners(false);
            return;
        }

        JSONObject req = new JSONObject();
        try {
            Reader.getInstance().fillRequestParams(req);

            if (ListType.kHot == listType) {
                req.put("type", 1);
            } else if (ListType.kNew == listType) {
                req.put("type", 2);
            } else if (ListType.kTag == listType) {
                req.put("tag", tag);
            } else {
                notifyListeners(false);
                return;
            }

            if (offset != 0) {
                req.put("offset", offset);
            }
        } catch (JSONException e) {
        }
        ServerUrls.addCommonHeaders(req);

        String url = ListType.kTag == listType ? ServerUrls.buildServerUrl("query_recommends_by_tag.php") : ServerUrls.getQueryRecommendListUrl();
        NetClient net = Reader.getInstance().getRequestHelper();
        request = new JsonTask(url, net, true, req, this);
        request.start();
    }

    @Override
    public boolean isLoaded() {
        return items.size() < total;
    }

    @Override
    public void addGroupListener(GroupListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeGroupListener(GroupListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onTaskFinished(final BaseTask task) {
        // Replies from any task other than the current one are dropped.
        if (request != task) {
            return;
        }

        request = null;
        if (200 != task.result.statusCode) {
            notifyListeners(false);
            return;
        }

        JSONObject ret = task.result.json;
        total = ret.optInt("total");
        // Items are cleared only here, after a successful reply, so a failed refresh keeps the old
        // list.
        if (offset == 0) {
            items.clear();
        }

        JSONArray books = ret.optJSONArray("list");
        // A missing or empty list still counts as success.
        if (books == null || books.length() == 0) {
            notifyListeners(true);
            return;
        }

        for (int i = 0; i < books.length(); ++i) {
            JSONObject bookBrief = books.optJSONObject(i);
            // Non-object entries are skipped; missing fields fall back to 0 or an empty string.
            if (bookBrief == null) {
                continue;
            }

            int id = bookBrief.optInt("id");
            int favor = bookBrief.optInt("favor");
            String title = bookBrief.optString("title");
            String intro = bookBrief.optString("intro");

            RecommendBookList book = new RecommendBookList(id, title, intro, favor);
            items.add(book);
        }

        notifyListeners(true);
    }

    private void notifyListeners(boolean succ) {
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            GroupListener listener = (GroupListener) iter.next();
            // The second argument tells whether this was a follow-up page (offset not zero) rather
            // than a first load or refresh.
            listener.onGroupChanged(this, offset != 0, succ);
        }
    }
}
