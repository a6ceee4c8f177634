package cn.cydevex.reader.local;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.KeyEvent;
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
import cn.cydevex.reader.model.Reader;

/**
 * Local-book tests: the storage's files that they write, and the way from the launcher to the shelf,
 * on a screen of the pictures' size.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi")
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

    /**
     * An epub: container.xml, an OPF, an NCX and two chapters of {@code paragraphs} paragraphs
     * each, titled 第一章 启程 and 第二章 归来, not compressed.
     */
    protected static File epub(File file, int paragraphs) throws IOException {
        String[] titles = {"第一章 启程", "第二章 归来"};
        file.getParentFile().mkdirs();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
            zip.setLevel(0);
            entry(zip, "mimetype", "application/epub+zip");
            entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\""
                    + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile"
                    + " full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            entry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package"
                    + " xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><metadata"
                    + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>夜航</dc:title>"
                    + "<dc:creator>林舟</dc:creator></metadata><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            StringBuilder ncx = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx"
                    + " xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><docTitle><text>夜航"
                    + "</text></docTitle><navMap>");
            for (int c = 1; c <= 2; c++) {
                ncx.append("<navPoint id=\"n").append(c).append("\" playOrder=\"").append(c).append("\"><navLabel><text>")
                        .append(titles[c - 1]).append("</text></navLabel><content src=\"text/ch").append(c)
                        .append(".xhtml\"/></navPoint>");
                StringBuilder ch = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE html"
                        + " PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">"
                        + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>").append(titles[c - 1])
                        .append("</title></head><body><h1>").append(titles[c - 1]).append("</h1>");
                for (int i = 1; i <= paragraphs; i++) {
                    ch.append("<p>　　夜航").append(c).append("之").append(i).append("&nbsp;。</p>");
                }
                entry(zip, "OEBPS/text/ch" + c + ".xhtml", ch.append("</body></html>").toString());
            }
            entry(zip, "OEBPS/toc.ncx", ncx.append("</navMap></ncx>").toString());
        }
        return file;
    }

    private static void entry(java.util.zip.ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new java.util.zip.ZipEntry(name));
        zip.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        zip.closeEntry();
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

    /** Adds a book file to the local shelf, as the import task does. */
    protected static void putOnShelf(File file) {
        Reader.getAppInstance().getLocalReader().addBookPath(file.getAbsolutePath());
        Reader.getAppInstance().getLocalReader().sortBooks();
        AppHost.settle(200);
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

    /** The text on the reader's current page. */
    protected static String page(Activity read) throws Exception {
        AppHost.snapshot(read, "local-read");
        Object mgr = ((cn.cydevex.reader.ui.read.ActivityRead) read).bookContentMgr;
        cn.cydevex.reader.ui.read.PageContent content = ((cn.cydevex.reader.ui.read.PageView) org.robolectric.util.ReflectionHelpers.getField(mgr, "currentPage")).getContent();
        char[] chars = org.robolectric.util.ReflectionHelpers.getField(content, "chars");
        java.util.Vector<?> lines = org.robolectric.util.ReflectionHelpers.getField(content, "lines");
        int start = org.robolectric.util.ReflectionHelpers.getField(lines.firstElement(), "start");
        return new String(chars, start, content.getTextLength());
    }

    /** Presses and lets go of a key on the reader, as the volume and menu keys are used. */
    protected static void key(Activity read, int code) {
        read.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        read.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        AppHost.settle(800);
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
