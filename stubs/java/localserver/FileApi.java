/*
 * Local stand-in for the app's servers: chapter, file, update and ad server endpoints (chapter
 * text in GBK, whole-book zips, covers, avatars, the resumable update download; no ads).
 */
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.Store.Book;
import localserver.Store.Chapter;

import static localserver.LocalServer.*;
import static localserver.Store.*;

final class FileApi {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private FileApi() {
    }

    static void register(Map<String, Handler> m, Store s) {
        // ---- chapter server: raw chapter text, GBK ----
        m.put("download_chapter.php", r -> chapter(s, r, false));
        m.put("download_copyright_chapter.php", r -> chapter(s, r, true));

        // ---- file server ----
        m.put("download_book.php", r -> book(s, r, false));
        m.put("download_copyright_book.php", r -> book(s, r, true));
        m.put("cover.php", r -> {
            long id = r.num("id") > 0 ? r.num("id") : r.num("bid");
            return image(s.file("covers/" + s.book(id, 404).id + ".png"));
        });
        m.put("download_avatar.php", r -> {
            byte[] uploaded = s.avatars.get(r.num("id"));
            return image(uploaded != null ? uploaded : s.file("avatars/" + r.num("id") + ".png"));
        });

        // ---- update server ----
        m.put("update/check_update.php", r -> {
            org.json.JSONObject u = s.catalog.optJSONObject("update");
            if (u == null || compareVersions(u.optString("ver"), r.str("header_av")) <= 0) {
                return o("update", 0);
            }
            return o("update", u.optInt("force") == 1 ? 1 : 2, "ver", u.optString("ver"),
                    "update_content", u.optString("update_content"), "id", u.optString("id"));
        });
        m.put("update/download_update.php", r -> {
            org.json.JSONObject u = s.catalog.optJSONObject("update");
            byte[] data = u != null && u.optString("id").equals(r.str("id")) ? s.file(u.optString("file")) : null;
            if (data == null) {
                throw status(404, "安装包不存在");
            }
            Reply reply = new Reply("application/vnd.android.package-archive", data);
            reply.headers.put("sdserververify", "1");
            reply.headers.put("Accept-Ranges", "bytes");
            String range = r.headers.getFirst("Range");
            Matcher mr = RANGE.matcher(range != null ? range.trim() : "");
            if (mr.matches() && !(mr.group(1).isEmpty() && mr.group(2).isEmpty())) {
                long from, to;
                if (mr.group(1).isEmpty()) { // suffix range: the last N bytes
                    from = Math.max(0, data.length - Long.parseLong(mr.group(2)));
                    to = data.length - 1;
                } else {
                    from = Long.parseLong(mr.group(1));
                    to = mr.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(mr.group(2)), data.length - 1);
                }
                if (from < data.length && from <= to) { // an unsatisfiable range gets the whole file (200)
                    reply.status = 206;
                    reply.body = Arrays.copyOfRange(data, (int) from, (int) to + 1);
                    reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                }
            }
            return reply;
        });

        // ---- ad server: a plain stand-in, no ads ----
        m.put("get_ad_info.php", r -> o("items", new java.util.ArrayList<Object>()));
        m.put("get_ad_app_info.php", r -> {
            throw err(404, "广告不存在");
        });
        m.put("download_ad_res.php", r -> {
            throw status(404, "广告资源不存在");
        });
        m.put("report_ad_stat.php", r -> {
            s.reports.add(o("type", "ad_stat", "items", r.p.optJSONArray("items")));
            return o();
        });
    }

    /** Copyright books are served only through the copyright endpoints, to a member with a valid token. */
    private static Book readable(Store s, Req r, boolean copyright) {
        Book b = s.book(r.num("id"), 404);
        if (copyright) {
            s.member(r);
        } else if (b.cr == 1) {
            throw status(403, "版权书籍需要登录后阅读");
        }
        return b;
    }

    private static Reply chapter(Store s, Req r, boolean copyright) {
        Chapter c = readable(s, r, copyright).chapter(r.num("cid"));
        if (c == null) {
            throw status(404, "章节不存在");
        }
        return new Reply("text/plain; charset=GBK", c.text.getBytes(GBK));
    }

    /** A zip with one entry per requested chapter, named by chapter id, holding its GBK text. */
    private static Reply book(Store s, Req r, boolean copyright) throws IOException {
        Book b = readable(s, r, copyright);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int n = 0;
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String cid : strs(r.p.optJSONArray("cids"))) {
                Chapter c = b.chapter(Long.parseLong(cid));
                if (c != null && n < 50) {
                    zip.putNextEntry(new ZipEntry(String.valueOf(c.id)));
                    zip.write(c.text.getBytes(GBK));
                    zip.closeEntry();
                    n++;
                }
            }
            if (n == 0) {
                throw status(404, "没有可下载的章节");
            }
        }
        return new Reply("application/zip", bytes.toByteArray());
    }

    private static Reply image(byte[] data) {
        if (data == null) {
            throw status(404, "图片不存在");
        }
        boolean png = data.length > 4 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        return new Reply(png ? "image/png" : "image/jpeg", data);
    }

    /** Compares dotted versions numerically ("1.10" > "1.9"); non-numbers count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
