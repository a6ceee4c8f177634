package cn.cydevex.reader.shelf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import java.time.Duration;

import org.json.JSONObject;

import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.ActivityBookList;
import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;

/** Starts the app as the launcher does and opens the shelf tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class ShelfTest extends HostedTest {
    ActivityMain main;
    ActivityBookList shelf;
    ListView list;

    void openShelf() throws Exception {
        if (server == null) {
            server = AppHost.serve();
        }
        android.app.Activity start = AppHost.launch().get();
        AppHost.wait(Duration.ofSeconds(3));
        main = (ActivityMain) AppHost.follow(start).get();
        AppHost.settle(1500);
        TabHost tabs = main.getTabHost();
        tabs.setCurrentTab(0);
        AppHost.settle(500);
        shelf = (ActivityBookList) main.getCurrentActivity();
        list = shelf.findViewById(R.id.list);
    }

    /** The row view of shelf item i (after the header), laid out as the screen shows it. */
    View row(int i) throws Exception {
        list.requestLayout();
        AppHost.snapshot(main, "shelf");
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    void tap(int i) throws Exception {
        View v = row(i);
        int pos = list.getHeaderViewsCount() + i;
        list.performItemClick(v, pos, pos);
    }

    void longPress(int i) throws Exception {
        View v = row(i);
        int pos = list.getHeaderViewsCount() + i;
        list.getOnItemLongClickListener().onItemLongClick(list, v, pos, pos);
    }

    /** Saves what a dialog's window shows, as target/screens/NAME.png. */
    static void shot(android.app.Dialog dialog, String name) throws Exception {
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(480, root.getMeasuredHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF888888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The text of the last toast the app showed. */
    static String toast() {
        return ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text)).getText().toString();
    }

    /** Runs the services that the app has started since the last call, as Android would; returns how many. */
    static int runStartedServices() throws Exception {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(android.app.Service.class);
            org.robolectric.Robolectric.buildService(type, intent).create().startCommand(0, ++count);
            AppHost.settle(1500);
        }
        return count;
    }

    /** What the local server answers to a JSON POST, as another device or client would send it. */
    JSONObject post(String path, JSONObject body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + server.getPort() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The next activity the shelf (or its parent) asked for. */
    Intent started() {
        Intent i = shadowOf(shelf).getNextStartedActivity();
        return i != null ? i : shadowOf((android.app.Activity) main).getNextStartedActivity();
    }
}
