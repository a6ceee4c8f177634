/*
 * Loads an ad app's details by posting its id to the ad app info endpoint. load stores the
 * callback and starts a JsonTask that reports back to onTaskFinished. That method copies the
 * response into the inherited fields, wraps the logo and each picture name in an ImageDownloader,
 * and notifies the callback once. cancel stops the request and drops the callback.
 */
package cn.cydevex.reader.model.download;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app 详情下载
 */
class AppDetailLoader extends AppDetail implements TaskCallback
{
    private AppDetailCallback callback;
    private JsonTask request;
    private long appId;

    AppDetailLoader(long id)
    {
        appId = id;
    }

    @Override
    public void load(AppDetailCallback callback)
    {
        this.callback = callback;

        JSONObject param = new JSONObject();
        try {
            param.put("id", appId);
        }catch (JSONException e){

        }

        ServerUrls.addCommonHeaders(param);
        NetClient requestHelper = Reader.getInstance().getRequestHelper();
        request = new JsonTask(ServerUrls.getAdAppInfoUrl(), requestHelper, true, param, this);
        request.start();
    }

    @Override
    public void onTaskFinished(BaseTask task)
    {
        if (task.result.success)
        {
            JSONObject data = task.result.json;
            size = data.optString("size");
            apkUrl = data.optString("apk");
            name = data.optString("name");
            intro = data.optString("intro");
            brief = data.optString("brief");
            // No image is fetched here; each ImageDownloader downloads only when its download
            // method is called.
            logo = new ImageDownloader(appId, data.optString("logo"));

            if ( data.has("pics"))
            {
                JSONArray array = data.optJSONArray("pics");
                int pics_size = array.length();
                // Entries are appended in server order, so getPic(i) returns the i-th picture.
                for ( int i = 0 ; i != pics_size ; ++i )
                {
                    String img_name = array.optString(i);
                    pics.add(new ImageDownloader(appId, img_name));
                }
            }

            if ( callback != null )
            {
                callback.onResult(true, null);
            }
        }
        else
        {
            if ( callback != null )
            {
                callback.onResult( false, task.result.getErrorMessage());
            }
        }

        // Clearing both makes the callback fire at most once per load, and cancel then has no
        // request to stop.
        callback = null;
        request = null;
    }

    @Override
    public void cancel()
    {
        if ( request != null )
        {
            request.cancelTask();
        }

        // With the callback dropped, a result that still arrives fills the fields but notifies no
        // one.
        callback = null;
    }
}
