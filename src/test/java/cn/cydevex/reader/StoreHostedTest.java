package cn.cydevex.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;

/** Starts the app from the launcher, through the splash to the main screen, and opens the store tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class StoreHostedTest extends HostedTest {
    ActivityMain main;

    /** n more books (ids from 201, category 都市, every other one finished), favoured below the data's own. */
    static AppHost.DataEdit moreBooks(int n) {
        return (catalog, host) -> {
            JSONArray books = catalog.getJSONArray("books");
            for (int i = 1; i <= n; i++) {
                books.put(new JSONObject().put("id", 200 + i).put("name", "样书" + i).put("author", "样作者")
                        .put("cateid", 2).put("status", i % 2).put("favor", 100 - i).put("updated", "2024-01-01 00:00:00")
                        .put("chapters", new JSONArray().put(new JSONObject().put("title", "第一章").put("text", new JSONArray().put("正文")))));
            }
        };
    }

    /** Lays the screen out and scrolls the list to its last row, as a user reaching the end. */
    static void scrollToEnd(Activity screen, ListView list) throws Exception {
        AppHost.snapshot(screen, "scroll");
        list.setSelection(list.getCount() - 1);
        AppHost.snapshot(screen, "scroll");
        AppHost.settle(1200);
    }

    /** A finger pulling the list down from its top by far more than the header's height. */
    static void pullDown(ListView list) {
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 700; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
        AppHost.settle(1200);
    }

    /** Taps the row at a list position (headers count), as a finger would. */
    static void tapRow(Activity screen, ListView list, int position) throws Exception {
        AppHost.snapshot(screen, "tap");
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppHost.settle(300);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String lastToast() {
        AppHost.settle(100);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    ActivityBookRank openStore() throws Exception {
        if (server == null) {
            server = AppHost.serve();
        }
        Activity splash = AppHost.launch().get();
        AppHost.wait(Duration.ofSeconds(3));
        main = (ActivityMain) AppHost.follow(splash).get();
        main.getTabHost().setCurrentTabByTag("book_ranks");
        AppHost.settle(1500);
        return (ActivityBookRank) main.getCurrentActivity();
    }
}
