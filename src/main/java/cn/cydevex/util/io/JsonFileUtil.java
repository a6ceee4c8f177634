package cn.cydevex.util.io;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.cydevex.util.Logger;

/**
 * Reads and writes the app's JSON and text files in a given charset (the app's own files are
 * GBK), copies files and unpacks downloaded zips. Failures are logged, not thrown.
 */
public class JsonFileUtil {

    /**
     * The whole file parsed as one JSON object, or null if it cannot be read or parsed.
     */
    public static JSONObject readJson(File file, String charset) {
        String text = readFile(file, charset);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            Logger.error("bad json in " + file.getPath() + ": " + e);
            return null;
        }
    }

    /**
     * The whole file as text, or "" if it cannot be read.
     */
    public static String readText(File file, String charset) {
        String text = readFile(file, charset);
        return text == null ? "" : text;
    }

    /**
     * Replaces the file's content with the object's JSON text. The directory must exist.
     */
    public static void writeJson(JSONObject json, File file, String charset) {
        writeFile(json.toString(), file, charset);
    }

    /**
     * Replaces the file's content with the array's JSON text. The directory must exist.
     */
    public static void writeJson(JSONArray json, File file, String charset) {
        writeFile(json.toString(), file, charset);
    }

    /**
     * Copies the bytes of from into to, replacing it. The directory of to must exist.
     */
    public static void copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            copy(in, out);
        } catch (IOException e) {
            Logger.error("copy " + from.getPath() + " to " + to.getPath() + " failed: " + e);
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Extracts every file entry of the zip into dirPath, keeping entry paths and replacing files
     * of the same name. Returns false if the zip cannot be read, a file cannot be written, or an
     * entry would land outside dirPath.
     */
    public static boolean unzip(String zipPath, String dirPath) {
        ZipInputStream zin = null;
        try {
            File dir = new File(dirPath);
            String dirCanonical = dir.getCanonicalPath() + File.separator;
            zin = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(dirCanonical)) {
                    Logger.error("zip entry outside target dir: " + entry.getName());
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(zin, out);
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            Logger.error("unzip " + zipPath + " failed: " + e);
            return false;
        } finally {
            close(zin);
        }
    }

    private static String readFile(File file, String charset) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[(int) file.length()];
            int len = 0;
            int n;
            while (len < buf.length && (n = in.read(buf, len, buf.length - len)) != -1) {
                len += n;
            }
            return new String(buf, 0, len, charset);
        } catch (IOException e) {
            Logger.error("read " + file.getPath() + " failed: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    private static void writeFile(String text, File file, String charset) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(charset));
        } catch (IOException e) {
            Logger.error("write " + file.getPath() + " failed: " + e);
        } finally {
            close(out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
