/*
 * Represents one recommend list: its metadata, tags and books, plus fetching its detail and saving
 * its books to the server. Constructors take a stored row with short keys, explicit values, or
 * server JSON. updateBook and removeBook edit books in memory and in recommend_books, bump
 * changeTs and call saveLocal; save sends the whole list when isDirty, and onSaveResponse accepts
 * the answer only if no edit came since. Listeners receive onChanged after edits, onLoaded after
 * fetchDetail and onSaved after save. saveLocal writes to my_recommend and favor_recommend
 * depending on membership in the sync model's lists.
 */
package cn.cydevex.reader.model.recommend;

import android.database.Cursor;

import cn.cydevex.util.CommonUtils;
import cn.cydevex.util.Logger;
import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.database.RecommendBookDao;
import cn.cydevex.reader.database.RecommendTableDao;
import cn.cydevex.reader.model.Book;
import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.BlockedTitleFilter;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.AvatarHolder;
import cn.cydevex.reader.model.account.AvatarHolderCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendBookList implements TaskCallback, RecommendItem {
    int id;
    private String title;
    private String intro;
    private int favorCount;
    private int creatorMid;
    private String creatorName;
    private int avatar;
    private long createTime;
    /**
     * Tag strings, replaced wholesale only when incoming JSON has a tags array.
     */
    ArrayList tags = new ArrayList();

    private final ArrayList books = new ArrayList();

    /**
     * Set only after a successful detail fetch; until then isDirty is false and save just reports
     * success.
     */
    private boolean dirty;
    /**
     * serverTs is the changeTs last accepted by the server, changeTs the time of the last local
     * book change; equal values mean nothing unsent.
     */
    private long serverTs;
    private long changeTs;

    private BaseTask detailRequest;

    private BaseTask saveRequest;
    private long snapshotTs;// timestamp of books when save requested

    private HashSet listeners = new HashSet();

    /**
     * Reads the short keys written by toJsonString; malformed data leaves fields at defaults with
     * only id set.
     */
    public RecommendBookList(int id, String data) {
        this.id = id;
        try {
            JSONObject object = new JSONObject(data);
            this.title = object.optString("t");
            this.intro = object.optString("i");
            this.changeTs = object.optLong("cts");
            this.serverTs = object.optLong("sts");
            this.favorCount = object.optInt("fc");

            applyTags(object);
        } catch (JSONException e) {

        }
    }

    public RecommendBookList(int id, String title, String intro, int favorCount) {
        this.id = id;
        this.title = title;
        this.intro = intro;
        this.favorCount = favorCount;
    }

    /**
     * Server keys; a missing id reads as 0.
     */
    public RecommendBookList(JSONObject object) {
        this.id = object.optInt("id");
        this.title = object.optString("title");
        this.intro = object.optString("intro");
        this.favorCount = object.optInt("favor");

        applyTags(object);
    }

    public void setFavorCount(int count) {
        this.favorCount = count;
    }

    public void incrementFavor() {
        ++this.favorCount;
    }

    /**
     * Linear scan by book id; -1 when absent.
     */
    private int indexOfBook(int id) {
        int index = 0;
        for (RecommendBook book : (ArrayList<RecommendBook>) books) {
            if (book.getId() == id) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    /**
     * Overlays locally saved book rows on the current books: a row with a known book id replaces
     * that book in place, others are appended. Each row sets changeTs to now, so after any row
     * changeTs differs from serverTs. An exception is logged and ends the loop; finally closes the
     * cursor.
     */
    private void loadBooks() {
        Cursor cursor = Reader.getInstance().getDatabase().query("recommend_books",
                new String[]{"_id", "data"}, "lid=" + id, null, null, null, null);

        Logger.info("id: " + id + ", count: " + cursor.getCount());

        try {
            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject(cursor.getString(1));
                RecommendBook book = new RecommendBook(object);
                book.setIndex(cursor.getInt(0));
                int index = indexOfBook(book.getId());
                if (index < 0) {
                    books.add(book);
                } else {
                    books.set(index, book);
                }
                this.changeTs = System.currentTimeMillis();
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        } finally {
            cursor.close();
        }
    }

    /**
     * Each element must be a String or the cast throws.
     */
    JSONArray toJsonArray(ArrayList tags) {
        JSONArray array = new JSONArray();
        Iterator i = tags.iterator();
        while (i.hasNext()) {
            String tag = (String) i.next();
            array.put(tag);
        }
        return array;
    }

    /**
     * cts and sts are omitted when 0 and read back as 0 by optLong; books are not stored here.
     */
    private String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("t", title);
            object.put("i", intro);
            object.put("fc", favorCount);
            if (0 != changeTs) {
                object.put("cts", changeTs);
            }
            if (0 != serverTs) {
                object.put("sts", serverTs);
            }

            if (!tags.isEmpty()) {
                object.put("tags", toJsonArray(tags));
            }
        } catch (JSONException e) {

        }

        return object.toString();
    }

    /**
     * May write to both tables, or to neither if neither sync-model list holds the id.
     */
    public void saveLocal() {
        if (isMyRecommend()) {
            RecommendTableDao.save("my_recommend", id, toJsonString());
        }
        if (isFavored()) {
            RecommendTableDao.save("favor_recommend", id, toJsonString());
        }
    }

    @Override
    public int getCreatorId() {
        return creatorMid;
    }

    @Override
    public String getCreatorName() {
        return creatorName;
    }

    @Override
    public AvatarHolder getAvatar() {
        return AvatarHolderCache.forUser(avatar);
    }

    @Override
    public String getCreateTime() {
        // createTime is in milliseconds, as applyTime multiplies seconds by 1000.
        return CommonUtils.formatTime(createTime);
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getIntro() {
        return this.intro;
    }

    @Override
    public int getFavorCount() {
        return this.favorCount;
    }

    @Override
    public boolean isMyRecommend() {
        return Reader.getInstance().getSyncModel().getMyList().findById(id) != null;
    }

    @Override
    public boolean isFavored() {
        return Reader.getInstance().getSyncModel().getFavorList().findById(id) != null;
    }

    @Override
    public int getBookCount() {
        return books.size();
    }

    @Override
    public BookItem getBook(int position) {
        // Out-of-range positions give null.
        return (position >= 0 && position < books.size()) ? ((BookItem) books.get(position)) : null;
    }

    @Override
    public void updateBook(BookItem book, String intro) {
        Logger.debug("name: " + book.getName() + ", intro: " + intro);

        RecommendBook recBook = null;
        if (hasBook(book.getId())) {// just update the recommend property
            if (book instanceof RecommendBook) {
                recBook = (RecommendBook) book;
                // An unchanged intro returns early, so no row is rewritten and no listener is
                // called.
                if (intro.equals(recBook.description)) {
                    return;
                }
                recBook.description = intro;
                RecommendBookDao.delete(recBook.getIndex());// insert an new one
            } else {
                return;
            }
        } else {// add a new book
            recBook = new RecommendBook((Book) book);
            recBook.description = intro;
            books.add(recBook);
        }

        int index = RecommendBookDao.insert(id, recBook.toJson().toString());
        recBook.setIndex(index);

        this.changeTs = System.currentTimeMillis();

        saveLocal();
        notifyChanged();
    }

    @Override
    public void removeBook(int position) {
        Logger.debug("index: " + position);
        // Out-of-range positions are ignored with no notification.
        if (position >= 0 && position < books.size()) {
            RecommendBook book = (RecommendBook) books.remove(position);
            RecommendBookDao.delete(book.getIndex());
            this.changeTs = System.currentTimeMillis();

            saveLocal();
            notifyChanged();
        }
    }

    @Override
    public boolean hasBook(int id) {
        for (RecommendBook book : (ArrayList<RecommendBook>) books) {
            if (id == book.id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEditable() {
        // Editable when it is one of the user's lists, or when it has no books.
        return isMyRecommend() || books.isEmpty();
    }

    @Override
    public void fetchDetail() {
        // One detail request at a time, started directly rather than queued.
        if (null == detailRequest) {
            JSONObject params = new JSONObject();
            try {
                Reader.getInstance().fillRequestParams(params);
                params.put("id", id);
            } catch (JSONException e) {

            }

            NetClient client = Reader.getInstance().getRequestHelper();
            detailRequest = new JsonTask(ServerUrls.getQueryRecommendUrl(),
                    client, true, params, this);
            detailRequest.start();
        }
    }

    @Override
    public void addListener(RecommendItemListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(RecommendItemListener listener) {
        listeners.remove(listener);
    }

    @Override
    public ArrayList getTags() {
        // Returns a copy, so callers cannot change the internal tags.
        return new ArrayList(tags);
    }

    @Override
    public void sortBooks(ArrayList idArray, ResultCallback callback) {
        RecommendTagsSetter setter = new RecommendTagsSetter(this, idArray, callback);
        setter.send();
    }

    @Override
    public boolean isDirty() {
        Logger.debug("change_ts: " + changeTs + ", server_ts: " + serverTs);
        // Example: after a fetch dirty is true and, with no local rows, changeTs equals serverTs,
        // so false; after updateBook sets changeTs to now, true.
        return dirty && changeTs != serverTs;
    }

    @Override
    public void save() {
        // Nothing to send: onSaved(true) fires at once with no request.
        if (!isDirty()) {
            notifySynced(true);
        } else {
            snapshotTs = this.changeTs;

            JSONObject object = new JSONObject();
            try {
                object.put("id", id);
                object.put("title", title);
                object.put("intro", intro);

                // This local array shadows the books field; the loop reads this.books.
                JSONArray books = new JSONArray();
                for (RecommendBook book : (ArrayList<RecommendBook>) this.books) {
                    books.put(book.toJson());
                }
                object.put("books", books);
            } catch (JSONException e) {

            }

            // Logged in uses the member endpoint; both paths enqueue on the image queue.
            if (AccountManager.getInstance().isLoggedIn()) {
                postModify(object);
            } else {
                postModifyLocal(object);
            }
        }
    }

    private void postModify(JSONObject params) {
        ServerUrls.addCommonHeaders(params);
        String url = ServerUrls.buildServerUrl("member_modify_recommend.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        saveRequest = new JsonTask(url, client, false, params, this);
        Reader.getInstance().getImageQueue().enqueue(saveRequest);
    }

    private void postModifyLocal(JSONObject params) {
        Reader.getInstance().fillRequestParams(params);
        NetClient client = Reader.getInstance().getRequestHelper();
        saveRequest = new JsonTask(ServerUrls.getModifyRecommendUrl(), client, true, params, this);
        Reader.getInstance().getImageQueue().enqueue(saveRequest);
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task == detailRequest) {
            detailRequest = null;
            onFetchResponse(task);
        } else if (task == saveRequest) {
            saveRequest = null;
            onSaveResponse(task);
        }
    }

    /**
     * On success dirty is set before applying; for the user's own lists loadBooks then overlays
     * local edits on the server's books.
     */
    private void onFetchResponse(BaseTask task) {
        if (task.result.success) {
            dirty = true;

            applyJson(task.result.json);

            if (isMyRecommend()) {
                loadBooks();
            }
            notifyLoaded(true);
        } else {
            notifyLoaded(false);
        }
    }

    private void applyJson(JSONObject json) {
        // A missing favor keeps the current count.
        this.favorCount = json.optInt("favor", favorCount);
        applyTags(json);
        applyBooks(json);
        applyCreator(json);
        applyTime(json);
    }

    private void applyTags(JSONObject json) {
        JSONArray array = json.optJSONArray("tags");
        if (null != array) {
            this.tags.clear();
            for (int i = 0; i < array.length(); ++i) {
                String tag = array.optString(i);
                if (null != tag) {
                    this.tags.add(tag);
                }
            }
        }
    }

    private void applyCreator(JSONObject json) {
        JSONObject creator = json.optJSONObject("creator");
        if (null != creator) {
            this.creatorName = creator.optString("name");
            this.avatar = creator.optInt("avatar");
            this.creatorMid = creator.optInt("mid");
        }
    }

    private void applyTime(JSONObject json) {
        // t is seconds; a missing value gives 0.
        this.createTime = json.optLong("t") * 1000;
    }

    private void applyBooks(JSONObject json) {
        JSONArray games = json.optJSONArray("books");
        // A missing or empty books array keeps the current books; books with blocked titles are
        // dropped.
        if (games != null && games.length() != 0) {
            this.books.clear();
            for (int i = 0; i < games.length(); ++i) {
                JSONObject gameObject = games.optJSONObject(i);
                if (gameObject != null) {
                    RecommendBook b = new RecommendBook(gameObject);
                    if (!BlockedTitleFilter.isBlockedTitle(b.getName())) {
                        this.books.add(b);
                    }
                }
            }
        }
    }

    private void onSaveResponse(BaseTask task) {
        // Example: a save sent at changeTs 100 followed by an edit at 150 leaves 150 against 100,
        // so the response is dropped with no listener call and another save is needed. On success
        // serverTs catches up, and this list's recommend_books rows are deleted, so a later
        // loadBooks has nothing to overlay.
        if (this.snapshotTs == this.changeTs) {
            if (task.result.success) {
                serverTs = changeTs;
                saveLocal();
                RecommendBookDao.deleteByLid(id);
            }
            notifySynced(task.result.success);
        }
    }

    private void notifyChanged() {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            RecommendItemListener listener = (RecommendItemListener) i.next();
            listener.onChanged();
        }
    }

    /**
     * onSaved receives the save outcome.
     */
    private void notifySynced(boolean succ) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            RecommendItemListener listener = (RecommendItemListener) i.next();
            listener.onSaved(succ);
        }
    }

    private void notifyLoaded(boolean succ) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            RecommendItemListener listener = (RecommendItemListener) i.next();
            listener.onLoaded(succ);
        }
    }
}
