/*
 * Entry panel with two buttons, one for the user's own recommend lists and one for their collected
 * lists, each showing a count. The counts come from the RecommendRepository returned by the app's
 * reader state. The view registers itself as that repository's sync listener, so every onSynced
 * call rereads both counts. Taps open the matching list screen when an account is logged in, and
 * the login screen otherwise.
 */
package cn.cydevex.reader.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.ActivityCollectRecommendlist;
import cn.cydevex.reader.ActivityMyRecommendlist;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.recommend.RecommendRepository;
import cn.cydevex.reader.model.recommend.RepositoryListener;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;

public class RecommendEntryView extends LinearLayout implements View.OnClickListener, RepositoryListener {
    private LayoutInflater inflater;
    private Context context;

    private View collectButton;
    private View mineButton;

    private TextView mineCountView;
    private TextView collectCountView;

    /**
     * -1 marks a count that has not been read yet; the constructor replaces both values right away
     * through refreshCounts.
     */
    private int mineCount = -1;
    private int collectCount = -1;

    private RecommendRepository model;

    public RecommendEntryView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        model = Reader.getAppInstance().getReaderState();
        // initView must run first: it inflates the layout whose count views refreshCounts writes
        // into, and it registers the sync listener.
        initView();
        refreshCounts();
    }

    private void initView() {
        View root = inflater.inflate(R.layout.login_select_bookdan, this);
        collectButton = root.findViewById(R.id.button_collect_bookdan);
        mineButton = root.findViewById(R.id.button_mine_bookdan);
        mineCountView = (TextView) root.findViewById(R.id.text_mydan_count);
        collectCountView = (TextView) root.findViewById(R.id.text_collectdan_count);
        model.addSyncListener(this);

        collectButton.setOnClickListener(this);
        mineButton.setOnClickListener(this);
    }

    private void refreshCounts() {
        mineCount = model.getMyRepository().getCount();
        collectCount = model.getFavorRepository().getCount();
        // Appending "" turns the int into text; passing the bare int to setText would treat it as
        // a string resource id.
        mineCountView.setText(mineCount + "");
        collectCountView.setText(collectCount + "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_collect_bookdan: {
                // Both buttons check the login state at click time, so a login that happens later
                // takes effect without rebuilding this view.
                if (AccountManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(context, ActivityCollectRecommendlist.class);
                    context.startActivity(intent);
                } else {
                    ActivityAccountLogin.start(context);
                }
                break;
            }
            case R.id.button_mine_bookdan: {
                if (AccountManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(context, ActivityMyRecommendlist.class);
                    context.startActivity(intent);
                } else {
                    ActivityAccountLogin.start(context);
                }
                break;
            }
        }
    }

    @Override
    public void onSynced() {
        refreshCounts();
    }
}
