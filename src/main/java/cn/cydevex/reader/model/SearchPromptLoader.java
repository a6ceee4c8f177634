/*
 * Fetches search prompts for one keyword. execute posts the key with common headers to
 * prompt_search.php. SearchPromptListener calls parsePrompts on success, and notifyResult hands
 * the outcome to the callback. The callback is held only through a WeakReference, so if it has
 * been collected the result is dropped silently.
 */
package cn.cydevex.reader.model;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPromptLoader{
    private ArrayList prompts;
    private String keyword;

    private WeakReference callback;

    final BaseBookList owner;
    public SearchPromptLoader(BaseBookList owner, String keyword, PromptCallback callback) {
        this.owner = owner;
        prompts = new ArrayList();
        this.keyword = keyword;
        this.callback = new WeakReference(callback);
    }

    public void execute(){
        JSONObject params = new JSONObject();
        try {
            params.put("key", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerUrls.addCommonHeaders(params);
        String url = ServerUrls.buildServerUrl("prompt_search.php");
        NetClient netClient = Reader.getInstance().getRequestHelper();
        JsonTask netTask = new JsonTask(url, netClient, true, params, new SearchPromptListener(this));
        netTask.start();
    }

    final void parsePrompts(JSONObject result){
        // The list is cleared first, so a repeated parse does not append to old prompts.
        prompts.clear();
        JSONArray ps = result.optJSONArray("prompts");
        if (null != ps){
            for (int i = 0; i < ps.length(); i++){
                try {
                    // An entry that getString rejects is logged and skipped, and the remaining
                    // entries are still added.
                    prompts.add(ps.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void notifyResult(boolean succeed, String errorMsg){
        // The prompts list object itself is passed to the callback, not a copy.
        if (null != callback && null != callback.get()){
            ((PromptCallback)callback.get()).onPromptsLoaded(succeed, errorMsg, prompts);
        }
    }
}
