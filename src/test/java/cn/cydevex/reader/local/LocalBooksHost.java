package cn.cydevex.reader.local;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.ActivityBookList;
import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;

/** Local-book tests: the storage's files that they write, and the way from the launcher to the shelf. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class LocalBooksHost extends HostedTest {
    protected ActivityMain main;

    /** The app's external storage, where a user's files lie. */
    protected static File storage(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /** A text book of {@code chapters} 第N章 chapters of {@code lines} lines each, in {@code charset}. */
    protected static File txt(File file, String charset, int chapters, int lines) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = 1; c <= chapters; c++) {
            sb.append("第").append(c).append("章 风起\r\n");
            for (int i = 1; i <= lines; i++) {
                sb.append("　　正文").append(c).append("之").append(i).append("。\r\n");
            }
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), sb.toString().getBytes(Charset.forName(charset)));
        return file;
    }

    /** Starts the app from the launcher and shows the shelf tab. */
    protected ActivityBookList shelf() throws Exception {
        server = AppHost.serve();
        Activity splash = AppHost.launch().get();
        AppHost.wait(Duration.ofSeconds(3));
        main = (ActivityMain) AppHost.follow(splash).get();
        main.getTabHost().setCurrentTab(0);
        AppHost.settle(300);
        return (ActivityBookList) main.getCurrentActivity();
    }

    /** The shelf's "more" popup, then its row that imports local books. */
    protected Activity openFileList(ActivityBookList shelf) throws Exception {
        shelf.findViewById(R.id.btn_more).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.history_layout).performClick();
        return follow(shelf);
    }

    /** Taps the shelf row of the book called {@code name}, then starts what the tap asked for. */
    protected Activity openBook(ActivityBookList shelf, String name) throws Exception {
        ListView list = shelf.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof cn.cydevex.reader.ui.local_read.bookshelf.BookItem
                    && name.equals(((cn.cydevex.reader.ui.local_read.bookshelf.BookItem) tag).getName())) {
                shadowOf(list).performItemClick(i);
                break;
            }
        }
        AppHost.settle(300);
        return follow(shelf);
    }

    private final java.util.Map<Activity, ActivityController<? extends Activity>> started = new java.util.HashMap<>();

    /** Starts the activity that {@code from} asked for, or returns null if it asked for none. */
    protected Activity follow(Activity from) throws Exception {
        ActivityController<? extends Activity> next = AppHost.follow(from);
        if (next == null) {
            return null;
        }
        started.put(next.get(), next);
        return next.get();
    }

    /** Ends an activity that finished, as Android does: paused, stopped and destroyed. */
    protected void close(Activity activity) {
        started.get(activity).pause().stop().destroy();
        AppHost.settle(200);
    }

    /** The text of the latest toast, which the app shows in a view of its own. */
    protected static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView());
    }

    private static String text(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String text = text(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null && text.length() > 0) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Hands the result that {@code started} finished with to {@code caller}, as Android does. */
    protected static void returnResult(Activity caller, Activity started) {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        AppHost.settle(300);
    }
}
