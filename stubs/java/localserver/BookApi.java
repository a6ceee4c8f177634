/*
 * Local stand-in for the app's servers: main-server endpoints for the start config, books,
 * catalogs, lists, search, shelves and book lists ("书单").
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import localserver.Store.Book;
import localserver.Store.BookList;
import localserver.Store.Chapter;
import localserver.Store.User;

import static localserver.LocalServer.*;
import static localserver.Store.*;

final class BookApi {
    private BookApi() {
    }

    /** A rank list named in the data: its "php" plus ".php" is the path, "sort" the order. */
    static Handler rankHandler(Store s, String path) {
        return r -> {
            JSONObject rank = s.ranks.stream().filter(k -> path.equals(k.optString("php") + ".php")).findFirst().get();
            return bookPage(s.sorted(rank.optString("sort"), 0), r.i("offset"));
        };
    }

    static void register(Map<String, Handler> m, Store s) {
        // ---- start config and device reports ----
        m.put("ad/get_open_config.php", r -> {
            int ver = s.catalog.optInt("menu_ver", 1);
            JSONObject out = o("top_rank_android", o("ver", ver, "ranks", map(s.ranks, k -> o("name", k.optString("name"), "php", k.optString("php")))),
                    "category_rank_android", o("ver", ver, "categorys", s.categories));
            JSONObject extra = s.catalog.optJSONObject("open_config"); // splash, openDialog, shortcut... only if the data has them
            for (String key : extra == null ? new ArrayList<String>() : strs(extra.names())) {
                put(out, key, extra.opt(key));
            }
            return out;
        });
        m.put("update_config.php", r -> s.catalog.optJSONObject("online_config") != null ? s.catalog.optJSONObject("online_config") : o("ver", 0));
        m.put("report_active.php", r -> o("uid", s.deviceUid(r)));
        m.put("report_book_event.php", r -> report(s, "book_event", r.p));

        // ---- shelves ----
        m.put("update_books.php", r -> o("interval", 600, "books", map(filter(objs(r.p.optJSONArray("books")),
                i -> s.books.containsKey(i.optInt("i")) && i.optLong("t") != s.books.get(i.optInt("i")).updated),
                i -> info(s.books.get(i.optInt("i")), o("id", i.optInt("i"))))));
        m.put("get_bookshelf.php", r -> {
            long uid = s.deviceUid(r);
            return o("uid", uid, "books", s.deviceShelves.get(uid));
        });
        m.put("set_bookshelf.php", r -> {
            long uid = s.deviceUid(r);
            s.deviceShelves.put(uid, new JSONArray(filter(objs(r.p.optJSONArray("books")), b -> s.books.containsKey(b.optInt("id")))));
            return o("uid", uid);
        });
        m.put("prebook.php", r -> o("data", map(strs(s.catalog.optJSONArray("preset")),
                id -> o("bookid", Integer.parseInt(id), "bookname", s.book(Long.parseLong(id), 500).name))));
        m.put("update_member_bookshelf.php", r -> {
            User u = s.member(r);
            List<JSONObject> items = new ArrayList<>();
            u.shelf.forEach((id, item) -> {
                if (item.optLong("_t") > r.num("update_t")) {
                    items.add(item.has("del") ? o("id", id, "del", 1) : put(copy(item, "_t"), "id", id));
                }
            });
            return o("update_t", u.shelfT, "items", items);
        });
        m.put("modify_member_bookshelf.php", r -> {
            User u = s.member(r);
            u.shelfT = (int) Math.max(now(), u.shelfT + 1);
            for (JSONObject item : objs(r.p.optJSONArray("items"))) {
                int id = item.optInt("id");
                if (item.has("del") && u.shelf.containsKey(id)) {
                    u.shelf.put(id, o("del", 1, "_t", u.shelfT));
                } else if (!item.has("del") && s.books.containsKey(id)) {
                    u.shelf.remove(id); // a re-added book moves to the end
                    u.shelf.put(id, put(copy(item, "id"), "_t", u.shelfT));
                }
            }
            return o("update_t", u.shelfT);
        });

        // ---- one book ----
        m.put("query_book_detail.php", r -> {
            s.optMember(r);
            Book b = s.book(r.num("id"), 200);
            return info(b, o("id", b.id, "name", b.name, "author", b.author, "cate", b.cate, "word", b.words(),
                    "desc", b.desc, "buy", 0, "recommend", map(related(s, b, 3), x -> o("id", x.id, "name", x.name))));
        });
        m.put("query_catalog.php", r -> {
            Book b = s.book(r.num("id"), 404);
            int from = b.chapters.indexOf(b.chapter(r.num("cid"))) + 1; // after the client's last known chapter, if any
            return info(b, o("id", b.id, "delta", from > 0 ? 1 : 0,
                    "catalog", map(b.chapters.subList(from, b.chapters.size()), c -> o("i", c.id, "n", c.title, "c", 0, "b", 0))));
        });
        m.put("query_last_page.php", r -> o("recommend", map(related(s, s.book(r.num("id"), 200), 4), x -> o("id", x.id, "name", x.name))));
        m.put("query_author_books.php", r -> bookPage(filter(s.sorted("new", 0),
                b -> b.author.equals(r.str("author")) && b.id != r.num("bookid")), r.i("offset")));
        m.put("query_chapter_source.php", r -> {
            Book b = s.book(r.num("id"), 200);
            Chapter c = b.chapter(r.num("cid"));
            return o("url", "http://" + r.host + "/source.php?id=" + b.id + (c != null ? "&cid=" + c.id : ""));
        });
        m.put("source.php", r -> { // the page query_chapter_source points the browser at
            Book b = s.book(r.num("id"), 404);
            Chapter c = b.chapter(r.num("cid")) != null ? b.chapter(r.num("cid")) : b.chapters.get(0);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + b.name + "</title></head><body><h1>"
                    + b.name + "</h1><p>" + b.author + "</p><h2>" + c.title + "</h2><p>" + c.text.replace("\n", "</p><p>") + "</p></body></html>";
            return new Reply("text/html; charset=utf-8", html.getBytes(UTF8));
        });
        m.put("user_report_book_issue.php", r -> {
            s.book(r.num("bid"), 200);
            failIf(r.i("type") == 0, 400, "请选择错误类型");
            return report(s, "book_issue", r.p);
        });
        m.put("user_report_need_book.php", r -> {
            failIf(r.str("book").isEmpty(), 400, "请输入书名");
            return report(s, "need_book", r.p);
        });

        // ---- lists and search ----
        m.put("query_books.php", r -> bookPage(s.sorted(r.i("type") == 1 ? "new" : r.i("type") == 2 ? "end" : "favor", r.i("cateid")), r.i("offset")));
        m.put("get_tuijian_list.php", r -> { // not on the shelf; the shelf's categories first
            Set<Book> shelf = strs(r.p.optJSONArray("bids")).stream().map(id -> s.books.get(Integer.parseInt(id)))
                    .filter(Objects::nonNull).collect(Collectors.toSet());
            Set<Integer> cates = shelf.stream().map(b -> b.cateid).collect(Collectors.toSet());
            return bookPage(s.sorted("favor", 0).stream().filter(b -> !shelf.contains(b))
                    .sorted(Comparator.comparing(b -> !cates.contains(b.cateid))).collect(Collectors.toList()), r.i("offset"));
        });
        m.put("search_books.php", r -> {
            String key = r.str("key").toLowerCase();
            List<Book> found = filter(s.sorted("favor", 0), b -> !key.isEmpty() && (b.name + "\n" + b.author).toLowerCase().contains(key));
            if (r.i("offset") == 0 && !found.isEmpty()) { // searches that found something feed the hot keywords
                s.searches.merge(key, 1, Integer::sum);
            }
            return bookPage(found, r.i("offset"));
        });
        m.put("get_hot_keywords.php", r -> {
            Set<String> keys = new LinkedHashSet<>(strs(s.catalog.optJSONArray("hot_keywords")));
            keys.addAll(byCount(s.searches));
            return o("keywords", map(keys, k -> o("key", k)).subList(0, Math.min(30, keys.size()))); // more than one batch of 20
        });
        m.put("prompt_search.php", r -> {
            String key = r.str("key").toLowerCase();
            Set<String> out = new LinkedHashSet<>();
            s.sorted("favor", 0).forEach(b -> out.addAll(filter(java.util.Arrays.asList(b.name, b.author), w -> !key.isEmpty() && w.toLowerCase().contains(key))));
            return o("prompts", new ArrayList<>(out).subList(0, Math.min(10, out.size())));
        });

        // ---- book lists ----
        m.put("query_recommend_list.php", r -> listPage(s.lists.values().stream().sorted(r.i("type") == 2
                ? Comparator.comparingLong((BookList l) -> -l.t) : Comparator.comparingInt((BookList l) -> -l.favor))
                .collect(Collectors.toList()), r.i("offset")));
        m.put("query_recommends_by_tag.php", r -> listPage(s.lists.values().stream()
                .filter(l -> l.tags.contains(r.str("tag")) || l.tags.contains(r.str("tag").toUpperCase()))
                .sorted(Comparator.comparingInt((BookList l) -> -l.favor)).collect(Collectors.toList()), r.i("offset")));
        m.put("query_recommend.php", r -> {
            BookList l = list(s, r.num("id"));
            User u = s.users.get(l.mid);
            List<JSONObject> books = map(filter(l.books, i -> s.books.containsKey(i.optInt("id"))),
                    i -> put(brief(s.books.get(i.optInt("id"))), "desc", i.optString("desc")));
            return put(summary(l), "books", books).put("t", l.t).put("creator",
                    o("name", u != null ? u.name : l.creator, "avatar", u != null ? u.avatar : 0, "mid", l.mid));
        });
        m.put("query_recommend_tags.php", r -> { // 1: the most used tags; 2: tags to pick from when editing
            Map<String, Integer> count = new HashMap<>();
            s.lists.values().forEach(l -> l.tags.forEach(t -> count.merge(t, 1, Integer::sum)));
            List<String> used = byCount(count);
            if (r.i("type") == 2) {
                Set<String> all = new LinkedHashSet<>(strs(s.community.optJSONArray("tag_suggestions")));
                all.addAll(used);
                return o("tags", all);
            }
            return o("tags", used.subList(0, Math.min(8, used.size())));
        });
        m.put("set_recommend_tags.php", r -> {
            BookList l = list(s, r.num("id"));
            failIf(!l.owner.equals("m" + r.num("header_m")) && !l.owner.equals("d" + r.str("header_did")), 403, "只能修改自己的书单");
            l.tags = strs(r.p.optJSONArray("tags")).stream().map(t -> t.trim().toUpperCase()).filter(t -> !t.isEmpty())
                    .distinct().limit(3).collect(Collectors.toList());
            return o("tags", l.tags);
        });
        m.put("create_recommend.php", r -> create(s, r, "d" + device(r), 0));
        m.put("member_create_recommend.php", r -> create(s, r, "m" + s.member(r).mid, s.member(r).mid));
        m.put("delete_recommend.php", r -> o("id", s.lists.remove(owned(s, r, "d" + device(r)).id).id));
        m.put("member_delete_recommend.php", r -> o("id", s.lists.remove(owned(s, r, "m" + s.member(r).mid).id).id));
        m.put("modify_recommend.php", r -> modify(s, r, owned(s, r, "d" + device(r))));
        m.put("member_modify_recommend.php", r -> modify(s, r, owned(s, r, "m" + s.member(r).mid)));
        m.put("favor_recommend.php", r -> {
            BookList l = list(s, r.num("id"));
            l.favor += l.favoredBy.add(device(r)) ? 1 : 0; // once per device
            return o("id", l.id, "favor", l.favor);
        });
        m.put("update_recommend_list.php", r -> o("list", strs(r.p.optJSONArray("ids")).stream().map(id -> s.lists.get(Integer.parseInt(id)))
                .filter(Objects::nonNull).map(l -> o("id", l.id, "favor", l.favor)).collect(Collectors.toList())));
        m.put("get_member_recommend_list.php", r -> o("list", summaries(s, r.num("mid"))));
        m.put("user_report_recommend.php", r -> report(s, "recommend", o("rid", list(s, r.num("rid")).id)));
    }

    private static JSONObject report(Store s, String type, JSONObject body) {
        s.reports.add(o("type", type, "body", body));
        return o();
    }

    private static List<String> byCount(Map<String, Integer> count) {
        return count.keySet().stream().sorted(Comparator.comparingInt(k -> -count.get(k))).collect(Collectors.toList());
    }

    /** Books by the same author first, then the same category, then the rest by favour. */
    private static List<Book> related(Store s, Book book, int max) {
        return s.sorted("favor", 0).stream().filter(b -> b != book)
                .sorted(Comparator.comparingInt(b -> b.author.equals(book.author) ? 0 : b.cateid == book.cateid ? 1 : 2))
                .limit(max).collect(Collectors.toList());
    }

    private static JSONObject copy(JSONObject src, String drop) {
        JSONObject out = new JSONObject();
        strs(src.names()).stream().filter(k -> !k.equals(drop)).forEach(k -> put(out, k, src.opt(k)));
        return out;
    }

    static BookList list(Store s, long id) {
        BookList l = s.lists.get((int) id);
        failIf(l == null, 404, "书单不存在");
        return l;
    }

    /** Anonymous lists belong to "d" + device id, members' lists to "m" + member id. */
    private static BookList owned(Store s, Req r, String owner) {
        BookList l = list(s, r.num("id"));
        failIf(!l.owner.equals(owner), 403, "只能修改自己的书单");
        return l;
    }

    static JSONObject summary(BookList l) {
        return o("id", l.id, "title", l.title, "intro", l.intro, "favor", l.favor, "tags", l.tags);
    }

    static List<JSONObject> summaries(Store s, long mid) {
        return map(filter(s.lists.values(), l -> l.owner.equals("m" + mid)), BookApi::summary);
    }

    private static JSONObject listPage(List<BookList> all, int offset) {
        return o("total", all.size(), "list", map(page(all, offset), BookApi::summary));
    }

    private static JSONObject create(Store s, Req r, String owner, long mid) {
        failIf(r.str("title").isEmpty(), 400, "书单标题不能为空");
        BookList l = new BookList();
        l.id = s.nextList++;
        l.owner = owner;
        l.mid = mid;
        l.creator = mid > 0 ? s.name(mid) : "书友" + s.deviceUid(r);
        l.title = r.str("title");
        l.intro = r.str("intro");
        l.t = now();
        s.lists.put(l.id, l);
        return o("id", l.id);
    }

    private static JSONObject modify(Store s, Req r, BookList l) {
        l.title = r.str("title").isEmpty() ? l.title : r.str("title");
        l.intro = r.p.has("intro") ? r.str("intro") : l.intro;
        if (r.p.has("books")) {
            l.books.clear();
            objs(r.p.optJSONArray("books")).stream().filter(b -> s.books.containsKey(b.optInt("id")))
                    .forEach(b -> l.books.add(o("id", b.optInt("id"), "desc", b.optString("desc"))));
        }
        return o("id", l.id);
    }
}
