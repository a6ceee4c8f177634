/*
 * Holds a book's detail fields, filled from a detail response, and exposes them through BookInfo.
 * load starts at most one detail request at a time; InfoLoadCallback clears that request, sets
 * loaded, calls persist on success and notifies the weakly held callback. Status, update time and
 * last chapter name are not stored here: they are read on each call from the Book record that
 * PageManager keeps for the id.
 */
package cn.cydevex.reader.model.bookinfo;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.cache.Book;
import cn.cydevex.reader.model.cache.PageManager;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedBookInfo extends BookInfo {
    /**
     * Held weakly, so this cached object does not keep the callback's owner alive; once the
     * callback is collected, load results are dropped.
     */
    WeakReference callbackRef;
    boolean loaded;
    /**
     * Non-null while a detail request is in flight; InfoLoadCallback sets it back to null.
     */
    BaseTask request;
    private final int bookId;
    private final ChapterCatalog catalog;

    private String author;
    private String category;
    private int wordCount;
    private String desc;
    private boolean finished;
    private boolean purchased;
    private JSONArray recommend;
    private String name;

    public CachedBookInfo(int bookId) {
        this.bookId = bookId;
        catalog = new ChapterCatalog(bookId);
    }

    /**
     * Missing keys give empty strings, zero or a null array through the org.json opt methods. For
     * example, a cr value of 1 marks the book finished, and any other value, including an absent
     * key, leaves it false.
     */
    public void fromJson(JSONObject data) {
        author = data.optString("author");
        category = data.optString("cate");
        wordCount = data.optInt("word");
        desc = data.optString("desc");
        finished = 1 == data.optInt("cr");
        purchased = 1 == data.optInt("buy");
        recommend = data.optJSONArray("recommend");
        name = data.optString("name");
    }

    @Override
    public void setCallback(BookInfoCallback callback) {
        callbackRef = new WeakReference(callback);
    }

    @Override
    public boolean needsLoad() {
        return !loaded;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void load() {
        // A second load while one is running does nothing; the running request reports to
        // whichever callback is set when it finishes.
        if (request == null) {
            JSONObject params = new JSONObject();
            try {
                params.put("id", bookId);
            }
            catch (JSONException e) {
            }
            ServerUrls.addCommonHeaders(params);
            String url = ServerUrls.getBookDetailUrl();
            NetClient client = Reader.getInstance().getRequestHelper();
            // Logged-in users send the request unsigned; anonymous users send it signed.
            boolean sign = !AccountManager.getInstance().isLoggedIn();
            request = new JsonTask(url, client, sign, params, new InfoLoadCallback(this));
            request.start();
        }
    }

    /**
     * Updates both this object and the shared Book record from the same response, so the field
     * getters and the Book-based getters agree.
     */
    final void persist(JSONObject data) {
        fromJson(data);

        PageManager pageManager = Reader.getInstance().getContentModel();
        Book page = pageManager.getOrCreatePage(bookId);

        page.applyInfo(data);
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getStatusText() {
        PageManager pageManager = Reader.getInstance().getContentModel();
        Book page = pageManager.getOrCreatePage(bookId);
        return Book.statusText(page.getStatus());
    }

    @Override
    public String getWordCount() {
        return String.valueOf(wordCount);
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public JSONArray getRecommend() {
        return recommend;
    }

    @Override
    public String getUpdateTimeText() {
        PageManager pageManager = Reader.getInstance().getContentModel();
        Book page = pageManager.getOrCreatePage(bookId);
        return page.getUpdateTimeText();
    }

    @Override
    public String getLastChapterName() {
        PageManager pageManager = Reader.getInstance().getContentModel();
        Book page = pageManager.getOrCreatePage(bookId);
        return page.getLastChapterName();
    }

    @Override
    public CatalogHost getCatalog() {
        return catalog;
    }
}
