/*
 * Hot-tag panel for the recommend screen: it requests the common tag list from the server, shows
 * each tag as a button, and opens that tag's recommend list when a button is tapped. The request
 * runs asynchronously. getCommonTagMessage returns commonTags at once, and tagNames is set to that
 * same list. When TagLoadCallback later calls parseTags to refill it, tagNames already holds the
 * new tags before the buttons are set. The error view retries the same request.
 */
package cn.cydevex.reader.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.ActivityTagRecommendList;
import cn.cydevex.reader.ui.widget.OnIndexChangeListener;
import cn.cydevex.reader.R;
import cn.cydevex.reader.ViewLoadingError;
import cn.cydevex.reader.ViewTagButtonList;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.ui.widget.ProgressHud;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagRecommendView extends LinearLayout implements OnIndexChangeListener {
    private LayoutInflater inflater;
    Context context;
    ViewTagButtonList tagButtons;
    ViewLoadingError errorView;
    private ArrayList commonTags = new ArrayList();
    ArrayList tagNames = new ArrayList();


    public TagRecommendView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
        ensureTagsLoaded();
    }

    /**
     * A request is sent only while tagNames is empty. The constructor calls this once, right after
     * initView has found the views the callback writes to.
     */
    private void ensureTagsLoaded () {
        if (tagNames.size() == 0) {
            tagNames = getCommonTagMessage();
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // index comes from the tag buttons, which were filled from tagNames, so it refers to that
        // same list.
        String tag = (String) tagNames.get(index);
        Intent i = new Intent(context, ActivityTagRecommendList.class);
        i.putExtra("tag", tag);
        ((ActivityRecommend) context).startActivityForResult(i,
                ActivityTagRecommendList.MAX_ITEMS_PER_PAGE);
        StatisticsReporter.reportEvent("kd_C05", tag);
    }

    private void initView() {
        View root = inflater.inflate(R.layout.bookdan_hot_view, this);
        tagButtons = (ViewTagButtonList) root.findViewById(R.id.bookdan_tag_view);
        errorView = (ViewLoadingError) root.findViewById(R.id.loading_error_view);
        errorView.setVisibility(GONE);
        tagButtons.setButtonClickListener(this);
        errorView.setOnViewClickListener(new TagRetryClickListener(this));
    }

    final ArrayList getCommonTagMessage() {
        ProgressHud.show((ActivityRecommend) context);

        JSONObject json = new JSONObject();
        try {
            // put with a fixed key and an int value cannot fail here; the empty catch only
            // satisfies the checked exception.
            json.put("type", 1);
        } catch (JSONException e) { }
        ServerUrls.addCommonHeaders(json);

        String url = ServerUrls.buildServerUrl("query_recommend_tags.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        JsonTask task = new JsonTask(url, client, true, json,
                new TagLoadCallback(this));
        task.start();
        return commonTags;
    }

    final void parseTags(JSONObject json) {
        JSONArray jsonArray = json.optJSONArray("tags");
        // A reply without a "tags" array leaves the previous list as it is.
        if (jsonArray != null) {
            commonTags.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                String tag = jsonArray.optString(i);
                if (tag != null) {
                    commonTags.add(tag);
                }
            }
        }
    }
}
