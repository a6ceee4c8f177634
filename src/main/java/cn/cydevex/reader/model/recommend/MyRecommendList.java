/*
 * Holds the recommend lists the user created, mirrored in the my_recommend table. Create and
 * delete use a member endpoint when logged in and another URL otherwise; fetchRemote, when logged
 * in, replaces the whole local set with the server's; syncMyRecommend runs fetchRemote and, on its
 * first call, a favor-count update. The create, update and fetch tasks are kept in fields so
 * onTaskFinished can route each response; create results go to the RecommendListener set, and
 * local changes are reported through notifySynced on the sync model.
 */
package cn.cydevex.reader.model.recommend;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cydevex.util.Logger;
import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.database.RecommendTableDao;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AccountManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecommendList extends BaseRecommendCollection implements TaskCallback, MyRecommendStore {
    /**
     * Remembered from the last createRecommend so onCreateResponse can build the new item; a
     * second create before the first answers overwrites these and createRequest.
     */
    private String title;
    private String intro;

    private boolean synced;

    /**
     * A HashSet, so a listener added twice is told once, in no set order.
     */
    private HashSet listeners = new HashSet();
    /**
     * Each field holds the task in flight for identity routing; delete tasks are not stored, so
     * their responses match no branch.
     */
    private BaseTask createRequest;
    private BaseTask updateRequest;
    private BaseTask fetchRequest;

    /**
     * An exception while reading stops the loop but keeps rows already loaded; the cursor is
     * closed either way.
     */
    public MyRecommendList() {
        Cursor cursor = Reader.getInstance().getDatabase().query("my_recommend",
                new String[]{"lid", "data"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                this.items.add(new RecommendBookList(id, cursor.getString(1)));
            }
        } catch (Exception e) {

        }
        cursor.close();
    }

    public void fetchRemote() {
        // At most one fetch at a time, and only when logged in; the member id is the user id.
        if (null == fetchRequest && AccountManager.getInstance().isLoggedIn()) {
            JSONObject params = new JSONObject();
            try {
                params.put("mid", AccountManager.getInstance().getUserId());
            } catch (JSONException e) {

            }

            ServerUrls.addCommonHeaders(params);
            String url = ServerUrls.buildServerUrl("get_member_recommend_list.php");
            NetClient client = Reader.getInstance().getRequestHelper();
            fetchRequest = new JsonTask(url, client, true, params, this);

            Reader.getInstance().getImageQueue().enqueue(fetchRequest);
        }
    }

    @Override
    public void createRecommend(String title, String intro) {
        this.title = title;
        this.intro = intro;

        JSONObject params = new JSONObject();
        try {
            params.put("title", title);
            params.put("intro", intro);
        } catch (JSONException e) {

        }

        if (AccountManager.getInstance().isLoggedIn()) {
            postCreate(params);
        } else {
            postCreateLocal(params);
        }
    }

    /**
     * Both create paths call start directly, while delete, sync and fetch go through the image
     * queue.
     */
    private void postCreate(JSONObject params) {
        ServerUrls.addCommonHeaders(params);
        String url = ServerUrls.buildServerUrl("member_create_recommend.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        createRequest = new JsonTask(url, client, false, params, this);
        createRequest.start();
    }

    private void postCreateLocal(JSONObject params) {
        Reader.getInstance().fillRequestParams(params);

        NetClient client = Reader.getInstance().getRequestHelper();

        createRequest = new JsonTask(ServerUrls.getCreateRecommendUrl(),
                client, true, params, this);
        createRequest.start();
    }

    @Override
    public void removeMyRecommend(int id) {
        Logger.debug("id: " + id);

        // Removes the first match only; the table row is deleted regardless of a match.
        for (RecommendBookList item : (ArrayList<RecommendBookList>) items) {
            if (item.getId() == id) {
                items.remove(item);
                break;
            }
        }
        RecommendTableDao.deleteByLid("my_recommend", id);

        // Offline, no delete request is sent or retried. The sync model is also not notified,
        // because notifySynced is only called inside postDelete and deleteLocal.
        if (Reader.getInstance().checkNetwork(false)) {
            JSONObject params = new JSONObject();
            try {
                params.put("id", id);
            } catch (JSONException e) {

            }

            if (AccountManager.getInstance().isLoggedIn()) {
                postDelete(params);
            } else {
                deleteLocal(params);
            }
        }
    }

    /**
     * The sync model is notified right after enqueueing, without waiting for the server's answer.
     */
    private void postDelete(JSONObject params) {
        ServerUrls.addCommonHeaders(params);
        NetClient client = Reader.getInstance().getRequestHelper();
        String url = ServerUrls.buildServerUrl("member_delete_recommend.php");
        JsonTask task = new JsonTask(url, client, false, params, this);

        Reader.getInstance().getImageQueue().enqueue(task);
        Reader.getInstance().getSyncModel().notifySynced();
    }

    private void deleteLocal(JSONObject params) {
        Reader.getInstance().fillRequestParams(params);

        NetClient client = Reader.getInstance().getRequestHelper();

        JsonTask task = new JsonTask(ServerUrls.getDeleteRecommendUrl(),
                client, true, params, this);
        Reader.getInstance().getImageQueue().enqueue(task);
        Reader.getInstance().getSyncModel().notifySynced();
    }

    @Override
    public void addListener(RecommendListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(RecommendListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void syncMyRecommend() {
        // fetchRemote runs on every call, subject to its own checks; the update below only on the
        // first.
        fetchRemote();

        boolean firstSync = !synced;
        synced = true;

        if (firstSync) {
            // An empty list on the first call still sets synced, so no update is sent later.
            if (!items.isEmpty()) {
                JSONObject params = new JSONObject();
                try {
                    Reader.getInstance().fillRequestParams(params);
                    JSONArray idArray = new JSONArray();
                    for (RecommendBookList list : (ArrayList<RecommendBookList>) items) {
                        idArray.put(list.getId());
                    }
                    params.put("ids", idArray);
                } catch (JSONException e) {

                }

                NetClient client = Reader.getInstance().getRequestHelper();

                updateRequest = new JsonTask(ServerUrls.getUpdateRecommendListUrl(),
                        client, true, params, this);

                Reader.getInstance().getImageQueue().enqueue(updateRequest);
            }
        }
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // A task matching none of the three fields is ignored.
        if (task == createRequest) {
            createRequest = null;
            onCreateResponse(task);
        } else if (task == updateRequest) {
            updateRequest = null;
            onSyncResponse(task);
        } else if (task == fetchRequest) {
            fetchRequest = null;
            onFetchResponse(task);
        }
    }

    /**
     * A non-200 status reports false with a null item; on 200 the id comes from id (0 if missing)
     * and the item starts with the stored title, intro and 0 favors.
     */
    private void onCreateResponse(BaseTask task) {
        RecommendBookList item = null;
        boolean succ = true;
        if (HttpStatus.SC_OK != task.result.statusCode) {
            succ = false;
        } else {
            int id = task.result.json.optInt("id");
            item = new RecommendBookList(id, title, intro, 0);
            // Added before saveLocal, which writes my_recommend only when the sync model's own
            // list holds the id.
            items.add(item);
            item.saveLocal();
            Reader.getInstance().getSyncModel().notifySynced();
        }
        notifyCreated(succ, item);
    }

    private void notifyCreated(boolean succ, RecommendItem recommend) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            RecommendListener listener = (RecommendListener) i.next();
            listener.onRecommendResult(succ, recommend);
        }
    }

    /**
     * Updates favor counts only for held ids; notifySynced runs only for a non-empty list.
     */
    private void onSyncResponse(BaseTask task) {
        if (HttpStatus.SC_OK == task.result.statusCode) {
            JSONArray array = task.result.json.optJSONArray("list");
            if (array != null && array.length() != 0) {
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        RecommendBookList item = findById(object.optInt("id"));
                        if (item != null) {
                            item.setFavorCount(object.optInt("favor"));
                            item.saveLocal();
                        }
                    }
                }
                Reader.getInstance().getSyncModel().notifySynced();
            }
        }
    }

    private void onFetchResponse(BaseTask task) {
        // Uses result.success rather than the status code; a missing or empty list leaves local
        // data untouched, so the server can never clear it to zero lists.
        if (task.result.success) {
            JSONArray array = task.result.json.optJSONArray("list");
            if (array != null && array.length() != 0) {
                // Example: local ids 3, 5, 7 and server lists 5 and 9 leave ids 3 and 7 here;
                // items become 5 and 9, rows 3 and 7 are deleted, and 5 and 9 are saved.
                HashSet needRemoveIDs = new HashSet();
                for (RecommendBookList list : (ArrayList<RecommendBookList>) items) {
                    needRemoveIDs.add(list.getId());
                }
                items.clear();

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        RecommendBookList list = new RecommendBookList(object);
                        items.add(list);

                        // getId is boxed to Integer, so remove matches the ids added above by
                        // equals.
                        needRemoveIDs.remove(list.getId());
                    }
                }

                Logger.info("needRemoveIDs: " + needRemoveIDs.size());

                SQLiteDatabase database = Reader.getInstance().getDatabase();
                // Deletes and saves run in one transaction, committed because
                // setTransactionSuccessful precedes endTransaction.
                database.beginTransaction();

                Iterator i = needRemoveIDs.iterator();
                while (i.hasNext()) {
                    Integer id = (Integer) i.next();
                    RecommendTableDao.deleteByLid("my_recommend", id.intValue());
                }

                for (RecommendBookList list : (ArrayList<RecommendBookList>) items) {
                    list.saveLocal();
                }

                database.setTransactionSuccessful();
                database.endTransaction();
                Reader.getInstance().getSyncModel().notifySynced();
            }
        }
    }
}
