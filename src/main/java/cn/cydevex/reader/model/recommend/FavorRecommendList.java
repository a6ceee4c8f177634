/*
 * Keeps the user's favorited recommend lists, loading them from the favor_recommend table at
 * construction and keeping that table, the in-memory items and the server in step. addFavor and
 * removeFavor change the items and the table and then call notifySynced on the sync model;
 * addFavor also posts the favor when the network is up. syncFavor, on its first call only, sends
 * all held ids to ask for fresh favor counts. Every task created here reports to onTaskFinished,
 * which acts only on the pending sync task.
 */
package cn.cydevex.reader.model.recommend;

import android.database.Cursor;
import android.widget.Toast;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.database.RecommendTableDao;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import java.util.ArrayList;
import java.util.HashSet;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorRecommendList extends BaseRecommendCollection implements TaskCallback, FavorRecommendStore {
    /**
     * The batch update task in flight; favor posts share the same callback, so onTaskFinished
     * tells them apart by identity.
     */
    private BaseTask pendingSync;
    /**
     * Ids already posted by this instance; HashSet.add returns false for a repeat, so each id is
     * posted at most once per instance, even after a remove and re-add.
     */
    private HashSet favorIds = new HashSet();
    /**
     * Set by the first syncFavor call; later calls send nothing.
     */
    private boolean synced;

    public FavorRecommendList() {
        // Each row becomes a list parsed from its stored JSON; an exception stops the loop but
        // keeps the rows already added.
        Cursor cursor = Reader.getInstance().getDatabase().query("favor_recommend",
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

    @Override
    public void addFavor(RecommendItem item) {
        // A duplicate id is ignored with no toast; the cast below requires a RecommendBookList.
        if (null == findById(item.getId())) {
            RecommendBookList list = (RecommendBookList) item;
            // The item is added before saveLocal, which writes the favor_recommend row only when
            // the sync model's favor list already contains the id.
            items.add(list);
            list.incrementFavor();
            list.saveLocal();
            Reader.getInstance().getSyncModel().notifySynced();

            Reader.getInstance().showToast("收藏成功！", Toast.LENGTH_SHORT);

            // Offline, the post is skipped and the id is not recorded, so nothing here sends it
            // later.
            if (Reader.getInstance().checkNetwork(false)) {
                if (favorIds.add(list.getId())) {
                    postFavor(list.getId());
                }
            }
        }
    }

    private void postFavor(int id) {
        JSONObject params = new JSONObject();
        try {
            Reader.getInstance().fillRequestParams(params);
            params.put("id", id);
        } catch (JSONException e) {

        }

        NetClient client = Reader.getInstance().getRequestHelper();
        JsonTask task = new JsonTask(ServerUrls.getFavorRecommendUrl(),
                client, true, params, this);
        Reader.getInstance().getImageQueue().enqueue(task);
    }

    @Override
    public void removeFavor(int id) {
        // Only the first match is removed, and the break avoids iterating the list after changing
        // it; the table row is deleted even with no match, and no server request is made.
        for (RecommendBookList item : (ArrayList<RecommendBookList>) items) {
            if (item.getId() == id) {
                items.remove(item);
                break;
            }
        }
        RecommendTableDao.deleteByLid("favor_recommend", id);
        Reader.getInstance().getSyncModel().notifySynced();

        Reader.getInstance().showToast("已取消收藏！", Toast.LENGTH_SHORT);
    }

    @Override
    public void syncFavor() {
        // An empty list on the first call still sets synced, so favors added later are never
        // batch-updated by this instance.
        boolean firstSync = !synced;
        synced = true;

        if (firstSync) {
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

                pendingSync = new JsonTask(ServerUrls.getUpdateRecommendListUrl(),
                        client, true, params, this);

                Reader.getInstance().getImageQueue().enqueue(pendingSync);
            }
        }
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // Favor-post responses also arrive here and are ignored.
        if (task == pendingSync) {
            pendingSync = null;
            // The response's list holds objects with id and favor; ids not held are skipped, and
            // notifySynced runs only when the list is non-empty.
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
    }
}
