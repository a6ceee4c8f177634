package cn.cydevex.reader.ui.read;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;

/** The reader's tests: the app started as the launcher does, a book opened from its shelf row. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ReaderTestBase extends HostedTest {
    protected ActivityMain main;
    protected Activity shelf;
    /** The reader that {@link #follow} started last. */
    protected ActivityController<? extends Activity> reader;

    /** Starts the server and the app and shows the shelf tab. */
    protected void startApp() throws Exception {
        if (server == null) {
            server = AppHost.serve();
        }
        Activity splash = AppHost.launch().get();
        AppHost.wait(Duration.ofSeconds(3));
        main = (ActivityMain) AppHost.follow(splash).get();
        AppHost.settle(1500);
        main.getTabHost().setCurrentTab(0);
        AppHost.settle(500);
        shelf = main.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps the shelf's row (0 = first book) and lets the reader fetch what it needs. */
    protected ActivityRead openShelfBook(int row) throws Exception {
        ListView list = (ListView) shelf.findViewById(R.id.list);
        int pos = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
        return follow(shelf);
    }

    /** Starts the reader that {@code from} asked for and lets it fetch what it needs. */
    protected ActivityRead follow(Activity from) throws Exception {
        Intent next = shadowOf(from).peekNextStartedActivity();
        ActivityInfo info = from.getPackageManager().getActivityInfo(next.getComponent(), 0);
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && reader != null && !reader.get().isFinishing()) {
            shadowOf(from).getNextStartedActivity(); // a running single-task reader gets the intent, as Android does
            reader.newIntent(next).resume();
        } else {
            reader = AppHost.follow(from);
        }
        AppHost.settle(2500);
        return (ActivityRead) reader.get();
    }

    /** Presses back in the reader and, if it finished, lets it go as Android does. */
    protected void back(ActivityRead read) {
        read.onBackPressed();
        AppHost.settle(300);
        if (read.isFinishing()) {
            reader.pause().stop().destroy();
        }
    }

    /** The text that a page shows. */
    static String text(PageContent content) {
        if (content.lines.size() < 2) {
            return "";
        }
        int start = ((TextLine) content.lines.firstElement()).start;
        return new String(content.chars, start, content.getTextLength());
    }

    static String shown(ActivityRead read) {
        return text(read.bookContentMgr.currentPage.getContent());
    }

    /** A finger on the page: down at x1, moved to x2 in steps, up there (x1 == x2 is a tap). */
    static void swipe(ActivityRead read, float x1, float x2, float y) {
        ViewBookContentMgr page = read.bookContentMgr;
        long t = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x1, y, 0));
        for (int i = 1; i <= 4 && x1 != x2; i++) {
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y, 0));
        }
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x2, y, 0));
        AppHost.settle(1500);
    }

    /** The text of the last toast shown (the app's toasts carry their own view). */
    static String toast() {
        AppHost.settle(100);
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : textIn(toast.getView());
    }

    private static String textIn(android.view.View view) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            return ((android.widget.TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            String text = textIn(((android.view.ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * Saves what the window shows as it is laid out now, as target/screens/NAME.png (AppHost's
     * snapshot lays the window out anew, which makes the reader lay out its page again).
     */
    static void picture(Activity activity, String name) throws java.io.IOException {
        android.view.View screen = activity.getWindow().getDecorView();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(shot));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/" + name + ".png")) {
            shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
