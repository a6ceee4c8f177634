/*
 * Local stand-in for the app's servers: the data (loaded from stubs/data) and the state kept
 * while the server runs (accounts, tokens, shelves, book lists, clubs, posts, messages).
 */
package localserver;

import cn.cydevex.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import static localserver.LocalServer.*;

final class Store {
    static final class Book {
        int id, cateid, status, cr, img, favor, recommend;
        long updated;
        String name, author, cate, desc;
        final List<Chapter> chapters = new ArrayList<>();

        int words() {
            return chapters.stream().mapToInt(c -> c.text.length()).sum();
        }

        Chapter last() {
            return chapters.get(chapters.size() - 1);
        }

        Chapter chapter(long cid) {
            return chapters.stream().filter(c -> c.id == cid).findFirst().orElse(null);
        }
    }

    static final class Chapter {
        int id;
        String title, text;
    }

    static final class User {
        long mid, avatar;
        String phone, pw, name, sign = "";
        int gender, vbs = 1, vbr = 1, shelfT;
        /** Member shelf: book id -> bookmark JSON with "_t" (change time) and, once removed, "del". */
        final Map<Integer, JSONObject> shelf = new LinkedHashMap<>();
        final List<Msg> messages = new ArrayList<>();

        /** The secret a login hands out as "pw" for the nonce/auth key; it changes with the password and survives restarts. */
        String secret() {
            return CommonUtils.hash(mid + ":" + pw);
        }
    }

    static final class BookList {
        int id, favor;
        long mid, t;
        String owner, title, intro, creator;
        List<String> tags = new ArrayList<>();
        /** {id, desc} per book, desc being the list's comment on it. */
        final List<JSONObject> books = new ArrayList<>();
        final Set<String> favoredBy = new HashSet<>();
    }

    static final class Club {
        int bid;
        final Set<Long> attention = new LinkedHashSet<>();
        /** Accepted chase sections; sid = position + 1. */
        final List<Msg> sections = new ArrayList<>();
        /** The section under vote, or null. */
        Msg cand;
        final Set<String> voters = new HashSet<>();
    }

    /** A post, comment, reply, chase section or inbox message. */
    static final class Msg {
        long id, uid, byUid, ct, up, stamp;
        int cid, accept, reject;
        String title, text;
        Msg parent;
        final List<Msg> kids = new ArrayList<>();
    }

    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    final File dir;
    final JSONObject catalog, community;
    final Map<Integer, Book> books = new LinkedHashMap<>();
    final List<JSONObject> categories, ranks;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, String> nonces = new HashMap<>();
    final Map<String, Long> deviceUids = new HashMap<>();
    final Map<Long, JSONArray> deviceShelves = new HashMap<>();
    final Map<Integer, BookList> lists = new LinkedHashMap<>();
    final Map<Integer, Club> clubs = new LinkedHashMap<>();
    final Map<Long, Msg> posts = new LinkedHashMap<>(), comments = new HashMap<>(), replies = new HashMap<>();
    final Map<Long, byte[]> avatars = new HashMap<>();
    final Map<String, Integer> searches = new HashMap<>();
    final List<JSONObject> reports = new ArrayList<>();
    long nextUid = 1, nextMid = 10100, nextId = 100000, nextAvatar = 1000, lastStamp;
    int nextList = 300;

    Store(File dir) throws IOException {
        this.dir = dir;
        catalog = readJson("catalog.json");
        community = readJson("community.json");
        categories = objs(catalog.optJSONArray("categories"));
        ranks = objs(catalog.optJSONArray("ranks"));
        for (JSONObject d : objs(catalog.optJSONArray("books"))) {
            Book b = new Book();
            b.id = d.optInt("id");
            b.name = d.optString("name");
            b.author = d.optString("author");
            b.cateid = d.optInt("cateid");
            b.cate = categories.stream().filter(c -> c.optInt("id") == b.cateid).map(c -> c.optString("name")).findFirst().orElse("");
            b.status = d.optInt("status");
            b.cr = d.optInt("cr");
            b.img = d.optInt("img", b.id); // the cover id: cover.php?id= serves covers/<id>.png
            b.favor = d.optInt("favor");
            b.recommend = d.optInt("recommend");
            b.desc = d.optString("desc");
            b.updated = secs(d.optString("updated"));
            for (JSONObject cd : objs(d.optJSONArray("chapters"))) {
                Chapter c = new Chapter();
                c.id = b.id * 100 + b.chapters.size() + 1;
                c.title = cd.optString("title");
                c.text = strs(cd.optJSONArray("text")).stream().map(line -> "\u3000\u3000" + line + "\n").collect(Collectors.joining());
                b.chapters.add(c);
            }
            if (b.chapters.isEmpty()) {
                throw new IOException("book " + b.id + " has no chapters");
            }
            books.put(b.id, b);
        }
        for (JSONObject d : objs(community.optJSONArray("users"))) {
            User u = new User();
            u.mid = d.optLong("mid");
            u.phone = d.optString("phone");
            u.pw = CommonUtils.encodePassword(d.optString("password"));
            u.name = d.optString("name");
            u.gender = d.optInt("gender");
            u.sign = d.optString("sign");
            u.avatar = d.optLong("avatar");
            u.vbs = d.optInt("v_bs", 1);
            u.vbr = d.optInt("v_br", 1);
            for (String id : strs(d.optJSONArray("shelf"))) {
                Book b = book(Long.parseLong(id), 200);
                u.shelf.put(b.id, o("n", b.name, "cc", b.chapters.size(), "ut", b.updated, "lcn", b.last().title,
                        "rci", 0, "cs", b.img, "lrt", 0, "_t", u.shelfT = 1));
            }
            users.put(u.mid, u);
        }
        for (JSONObject d : objs(community.optJSONArray("booklists"))) {
            BookList l = new BookList();
            l.id = d.optInt("id");
            l.mid = d.optLong("mid");
            l.owner = "m" + l.mid;
            l.title = d.optString("title");
            l.intro = d.optString("intro");
            l.favor = d.optInt("favor");
            l.t = secs(d.optString("time"));
            l.tags = strs(d.optJSONArray("tags"));
            l.books.addAll(objs(d.optJSONArray("books")));
            lists.put(l.id, l);
        }
        for (JSONObject c : objs(community.optJSONArray("clubs"))) {
            Club club = club(c.optInt("bid"));
            strs(c.optJSONArray("attention")).forEach(mid -> club.attention.add(Long.parseLong(mid)));
            for (JSONObject s : objs(c.optJSONArray("sections"))) {
                club.sections.add(msg(s.optLong("uid"), null, s.optString("content"), 0));
            }
            JSONObject cand = c.optJSONObject("candidate");
            if (cand != null) {
                club.cand = msg(cand.optLong("uid"), null, cand.optString("content"), 0);
                club.cand.accept = cand.optInt("accept");
                club.cand.reject = cand.optInt("reject");
                club.voters.addAll(strs(cand.optJSONArray("voters")));
            }
            for (JSONObject p : objs(c.optJSONArray("posts"))) {
                Msg post = msg(p.optLong("uid"), p.optString("title"), p.optString("text"), secs(p.optString("time")));
                post.cid = club.bid;
                posts.put(post.id, post);
                for (JSONObject cm : objs(p.optJSONArray("comments"))) {
                    Msg comment = msg(cm.optLong("uid"), null, cm.optString("text"), secs(cm.optString("time")));
                    attach(comments, post, comment);
                    if (comment.uid != post.uid && users.containsKey(comment.uid)) {
                        notify(post.uid, users.get(comment.uid).name + " 评论了你的帖子《" + post.title + "》：" + comment.text);
                    }
                    for (JSONObject r : objs(cm.optJSONArray("replies"))) {
                        attach(replies, comment, msg(r.optLong("uid"), null, r.optString("text"), secs(r.optString("time"))));
                    }
                }
            }
        }
    }

    private JSONObject readJson(String name) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(dir, name).toPath()), UTF8));
        } catch (JSONException e) {
            throw new IOException(name + ": " + e.getMessage());
        }
    }

    byte[] file(String name) {
        File f = new File(dir, name);
        try {
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    static List<JSONObject> objs(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optJSONObject(i) != null ? a.optJSONObject(i) : new JSONObject());
        }
        return out;
    }

    static List<String> strs(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optString(i));
        }
        return out;
    }

    /** "yyyy-MM-dd HH:mm:ss" in China time to epoch seconds; "" gives now. */
    static long secs(String time) {
        if (time == null || time.isEmpty()) {
            return System.currentTimeMillis() / 1000;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            return f.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time: " + time);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String randomHex(int bytes) {
        return String.format("%0" + bytes * 2 + "x", new java.math.BigInteger(bytes * 8, RANDOM));
    }

    /**
     * The paging cursor of posts, comments and messages (ms): from the data's time for seeded items,
     * else now, and always after every earlier stamp.
     */
    long stamp(long ctSecs, long id) {
        long st = ctSecs > 0 ? ctSecs * 1000 + id % 1000 : Math.max(System.currentTimeMillis(), lastStamp + 1);
        lastStamp = Math.max(lastStamp, st);
        return st;
    }

    Msg msg(long uid, String title, String text, long ct) {
        Msg m = new Msg();
        m.id = nextId++;
        m.uid = uid;
        m.title = title;
        m.text = text;
        m.ct = m.up = ct > 0 ? ct : now();
        m.stamp = stamp(ct, m.id);
        return m;
    }

    static void attach(Map<Long, Msg> index, Msg parent, Msg child) {
        child.parent = parent;
        child.cid = parent.cid;
        parent.kids.add(child);
        parent.up = Math.max(parent.up, child.ct);
        index.put(child.id, child);
    }

    // ---- books ----

    Book book(long id, int httpStatus) {
        Book b = books.get((int) id);
        if (b == null) {
            throw new Fail(httpStatus, 404, "书籍不存在");
        }
        return b;
    }

    /** A book as list entries carry it ("format L"). */
    static JSONObject brief(Book b) {
        return o("id", b.id, "name", b.name, "author", b.author, "cate", b.cate, "status", b.status, "img", b.img,
                "desc", b.desc, "favor", b.favor, "recommend", b.recommend, "word", b.words());
    }

    /** The update fields shared by the detail, the catalog and the shelf update; chapter_i is the last chapter's id. */
    static JSONObject info(Book b, JSONObject into) {
        for (Object[] kv : new Object[][]{{"status", b.status}, {"img", b.img}, {"cr", b.cr}, {"catalog_t", b.updated},
                {"chapter_c", b.chapters.size()}, {"chapter_i", b.last().id}, {"chapter_n", b.last().title}}) {
            put(into, (String) kv[0], kv[1]);
        }
        return into;
    }

    /** A page of 10 from offset, with the total. */
    static <T> List<T> page(List<T> all, int offset) {
        return all.subList(Math.min(Math.max(offset, 0), all.size()), Math.min(Math.max(offset, 0) + 10, all.size()));
    }

    static JSONObject bookPage(List<Book> all, int offset) {
        return o("total", all.size(), "books", page(all, offset).stream().map(Store::brief).collect(Collectors.toList()));
    }

    /** Books by favour (default), "recommend", "new" (update time) or "end" (finished only), optionally of one category. */
    List<Book> sorted(String sort, int cateid) {
        Comparator<Book> by = "new".equals(sort) ? Comparator.comparingLong(b -> -b.updated)
                : "recommend".equals(sort) ? Comparator.comparingInt(b -> -b.recommend) : Comparator.comparingInt(b -> -b.favor);
        return books.values().stream().filter(b -> (cateid <= 0 || b.cateid == cateid) && (!"end".equals(sort) || b.status == 1))
                .sorted(by).collect(Collectors.toList());
    }

    List<String> rankPaths() {
        return ranks.stream().map(r -> r.optString("php") + ".php").collect(Collectors.toList());
    }

    // ---- accounts ----

    /** The member of a request's token: none or unknown gives HTTP 401. */
    User member(Req r) {
        User u = optMember(r);
        if (u == null) {
            throw status(401, "请先登录");
        }
        return u;
    }

    /** As member(), but a request without a token is anonymous (null). */
    User optMember(Req r) {
        String token = r.str("token");
        if (token.isEmpty()) {
            return null;
        }
        Long mid = tokens.get(token);
        if (mid == null || !users.containsKey(mid)) {
            throw status(401, "登录已失效");
        }
        return users.get(mid);
    }

    User user(long mid) {
        User u = users.get(mid);
        failIf(u == null, 404, "用户不存在");
        return u;
    }

    User byPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    String name(long uid) {
        User u = users.get(uid);
        return u != null ? u.name : "书友" + uid;
    }

    static JSONObject userInfo(User u) {
        return o("name", u.name, "avatar", u.avatar, "gender", u.gender, "phone", u.phone, "sign", u.sign);
    }

    String newToken(User u) {
        String token = randomHex(16);
        tokens.put(token, u.mid);
        return token;
    }

    /** The login reply: mid, the secret the client hashes at auth.php (pw), a token and user_info. */
    JSONObject login(User u) {
        return o("mid", u.mid, "pw", u.secret(), "token", newToken(u), "user_info", userInfo(u));
    }

    /** A device's identity for anonymous data: device_id ([U]) or header_did ([H]). */
    static String device(Req r) {
        String d = r.str("device_id");
        return d.isEmpty() ? r.str("header_did") : d;
    }

    /** The anonymous device user id ("uid"), assigned on first sight of a device. */
    long deviceUid(Req r) {
        long uid = r.num("uid") > 0 ? r.num("uid") : r.num("header_u");
        String dev = device(r);
        if (uid > 0 && (deviceShelves.containsKey(uid) || dev.isEmpty())) {
            return uid;
        }
        Long known = deviceUids.get(dev);
        if (known == null) {
            known = uid > 0 ? uid : nextUid++;
            nextUid = Math.max(nextUid, known + 1);
            deviceUids.put(dev, known);
        }
        if (!deviceShelves.containsKey(known)) {
            deviceShelves.put(known, new JSONArray());
        }
        return known;
    }

    static void checkPhone(String phone) {
        failIf(!CommonUtils.isValidPhone(phone), 1001, "手机号格式不正确");
    }

    /** Makes, logs and keeps a 6-digit code; SMS delivery is this log line. */
    String newCode(String purpose, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(purpose + ":" + phone, code);
        LAST_CODES.put(phone, code);
        System.out.println("[localserver] SMS code for " + phone + " (" + purpose + "): " + code);
        return code;
    }

    /** Checks and, on success, uses up a code. */
    void useCode(String purpose, String phone, String code) {
        failIf(code.isEmpty() || !code.equals(CODES.get(purpose + ":" + phone)), 1003, "验证码错误");
        CODES.remove(purpose + ":" + phone);
    }

    static String lastCode(String phone) {
        return LAST_CODES.get(phone);
    }

    void notify(long uid, String text) {
        User u = users.get(uid);
        if (u != null) {
            u.messages.add(msg(0, null, text, 0));
        }
    }

    // ---- clubs ----

    /** The club of a book, made on first use; every book has one. Unknown books give an error. */
    Club club(long bid) {
        Club c = clubs.get((int) bid);
        if (c == null) {
            book(bid, 200);
            c = new Club();
            c.bid = (int) bid;
            clubs.put(c.bid, c);
        }
        return c;
    }
}
