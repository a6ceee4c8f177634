package cn.cydevex.reader.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import localserver.LocalServer;

/**
 * What the host does for the app here: it serves the app's servers on this machine, points the
 * online config at them, starts activities as Android would, lets the main looper and the
 * background requests run, and saves pictures of what a screen shows.
 */
public final class AppHost {
    /** The six server keys of ServerUrls. */
    private static final String[] SERVER_KEYS = {"server", "ad_server", "update_server", "chapter_server",
            "file_server", "club_server"};

    private AppHost() {
    }

    /** A change to the server's catalog.json; host is the server's "127.0.0.1:port". */
    public interface DataEdit {
        void apply(JSONObject catalog, String host) throws JSONException;
    }

    /** Starts the local server and writes the online-config setting that points the app at it. */
    public static LocalServer serve() throws IOException {
        return serve(null);
    }

    /**
     * The same, on a copy of the server's data whose catalog.json {@code edit} has changed first
     * (e.g. to offer a newer version or a splash image).
     */
    public static LocalServer serve(DataEdit edit) throws IOException {
        LocalServer server;
        if (edit == null) {
            server = LocalServer.start(0);
        } else {
            Path data = Files.createTempDirectory("localserver");
            Path from = Paths.get("stubs/data");
            try (Stream<Path> files = Files.walk(from)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, data.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            Path catalogFile = data.resolve("catalog.json");
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            JSONObject catalog;
            try {
                catalog = new JSONObject(new String(Files.readAllBytes(catalogFile), StandardCharsets.UTF_8));
                edit.apply(catalog, "127.0.0.1:" + port);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            Files.write(catalogFile, catalog.toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty("localserver.data", data.toString());
            try {
                server = LocalServer.start(port);
            } finally {
                System.clearProperty("localserver.data");
            }
        }
        SharedPreferences.Editor config = RuntimeEnvironment.getApplication()
                .getSharedPreferences("umeng_online_config", 0).edit();
        for (String key : SERVER_KEYS) {
            config.putString(key, "127.0.0.1:" + server.getPort());
        }
        config.commit();
        return server;
    }

    /** Starts the activity that the manifest names for MAIN/LAUNCHER, as the launcher would. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return start(intent.setClassName(app, info.activityInfo.name));
    }

    /** Starts the activity that an intent names and brings it to the front. */
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle(300);
        return controller;
    }

    /** Starts the next activity that {@code from} asked for, or returns null if it asked for none. */
    public static ActivityController<? extends Activity> follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /**
     * Runs the main looper for a while of real time, moving the app's clock on with it, so that
     * background requests land and delayed messages fall due.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the app's clock on, running what falls due on the main looper. */
    public static void wait(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Saves what the activity's window shows, at 480x800, as target/screens/NAME.png. */
    public static File snapshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
