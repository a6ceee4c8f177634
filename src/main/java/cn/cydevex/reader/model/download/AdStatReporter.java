/*
 * Reports ad events to the ad statistics endpoint. Each report method builds the same body, with
 * the ad type and place codes and a one-item items array holding the ad id and an event code. It
 * adds the common headers and queues a JsonTask without a callback, so responses are ignored. The
 * five methods differ only in that event code.
 */
package cn.cydevex.reader.model.download;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskQueue;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软广告统计上报
 */
public class AdStatReporter
{
    /**
     * Created lazily by getInstance; the public constructor can still create separate instances,
     * each with its own queue.
     */
    private static AdStatReporter instance;
    private TaskQueue executor;
    public static AdStatReporter getInstance()
    {
        if (instance == null)
        {
            instance = new AdStatReporter();
        }

        return instance;
    }

    public AdStatReporter()
    {
        // All reports from this instance share this one queue.
        executor = new TaskQueue(2);
    }

    public void reportShow(long adId,AdType type,AdPlace place)
    {
        // Example body for ad 42 of type kBanner shown at kMain:
        // {"type":1,"place":3,"items":[{"id":42,"et":3}]} plus the common headers.
        JSONObject obj = new JSONObject();
        try {
            // Type and place go in as their getValue codes, not as ordinals.
            obj.put("type",type.getValue());
            obj.put("place",place.getValue());
            JSONArray array = new JSONArray();
            JSONObject one = new JSONObject();
            one.put("id",adId);
            one.put("et",3);
            array.put(one);
            // The body holds a list of items, but each call sends exactly one.
            obj.put("items",array);
        }catch (JSONException e){}

        ServerUrls.addCommonHeaders(obj);
        NetClient requestHelper = Reader.getInstance().getRequestHelper();
        // A null callback means the outcome is never inspected; the task is queued rather than
        // started, so the TaskQueue schedules it.
        JsonTask task = new JsonTask(ServerUrls.getAdStatUrl(), requestHelper,  true,obj,  null);
        executor.enqueue(task);
    }

    /**
     * Same body as reportShow except the event code is 4.
     */
    public void reportClick(long adId,AdType type,AdPlace place)
    {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type",type.getValue());
            obj.put("place",place.getValue());
            JSONArray array = new JSONArray();
            JSONObject one = new JSONObject();
            one.put("id",adId);
            one.put("et",4);
            array.put(one);
            obj.put("items",array);
        }catch (JSONException e){}

        ServerUrls.addCommonHeaders(obj);
        NetClient requestHelper = Reader.getInstance().getRequestHelper();
        JsonTask task = new JsonTask(ServerUrls.getAdStatUrl(), requestHelper,  true,obj,  null);
        executor.enqueue(task);
    }

    /**
     * Same body as reportShow except the event code is 1.
     */
    public void reportAction(long adId,AdType type,AdPlace place)
    {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type",type.getValue());
            obj.put("place",place.getValue());
            JSONArray array = new JSONArray();
            JSONObject one = new JSONObject();
            one.put("id",adId);
            one.put("et",1);
            array.put(one);
            obj.put("items",array);
        }catch (JSONException e){}

        ServerUrls.addCommonHeaders(obj);
        NetClient requestHelper = Reader.getInstance().getRequestHelper();
        JsonTask task = new JsonTask(ServerUrls.getAdStatUrl(), requestHelper,  true,obj,  null);
        executor.enqueue(task);
    }

    /**
     * Same body as reportShow except the event code is 2.
     */
    public void reportInstall(long adId,AdType type,AdPlace place)
    {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type",type.getValue());
            obj.put("place",place.getValue());
            JSONArray array = new JSONArray();
            JSONObject one = new JSONObject();
            one.put("id",adId);
            one.put("et",2);
            array.put(one);
            obj.put("items",array);
        }catch (JSONException e){}

        ServerUrls.addCommonHeaders(obj);
        NetClient requestHelper = Reader.getInstance().getRequestHelper();
        JsonTask task = new JsonTask(ServerUrls.getAdStatUrl(), requestHelper,  true,obj,  null);
        executor.enqueue(task);
    }

    /**
     * Same body as reportShow except the event code is 5.
     */
    public void reportClose(long adId,AdType type,AdPlace place)
    {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type",type.getValue());
            obj.put("place",place.getValue());
            JSONArray array = new JSONArray();
            JSONObject one = new JSONObject();
            one.put("id",adId);
            one.put("et",5);
            array.put(one);
            obj.put("items",array);
        }catch (JSONException e){}

        ServerUrls.addCommonHeaders(obj);
        NetClient requestHelper = Reader.getInstance().getRequestHelper();
        JsonTask task = new JsonTask(ServerUrls.getAdStatUrl(), requestHelper,  true,obj,  null);
        executor.enqueue(task);
    }
}
