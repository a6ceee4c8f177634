/*
 * Local stand-in for the app's servers: club-server endpoints (book clubs, follow, chase sections
 * and their votes, posts, comments, replies, my posts and messages).
 */
package localserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import localserver.Store.Book;
import localserver.Store.Club;
import localserver.Store.Msg;
import localserver.Store.User;

import static localserver.LocalServer.*;
import static localserver.Store.*;

final class ClubApi {
    private static final int PAGE = 20;

    private ClubApi() {
    }

    static void register(Map<String, Handler> m, Store s) {
        // ---- clubs ----
        m.put("query_book_clubs.php", r -> {
            User u = s.optMember(r);
            Set<Integer> bids = new LinkedHashSet<>(); // the shelf's books, then the clubs the member follows
            strs(r.p.optJSONArray("bids")).stream().map(Integer::parseInt).filter(s.books::containsKey).forEach(bids::add);
            s.clubs.values().stream().filter(c -> u != null && c.attention.contains(u.mid)).forEach(c -> bids.add(c.bid));
            return o("items", map(bids, bid -> o("bid", bid, "bn", s.books.get(bid).name, "cover", s.books.get(bid).img,
                    "ac", s.club(bid).attention.size(), "pc", clubPosts(s, bid).size(), "isa", follows(s.club(bid), u),
                    "newst_status", s.club(bid).cand != null ? 1 : 0)));
        });
        m.put("query_book_club_info.php", r -> {
            User u = s.optMember(r);
            Club c = s.club(r.num("bid"));
            Book b = s.books.get(c.bid);
            int next = c.sections.size() + 1;
            List<JSONObject> top = new ArrayList<>();
            top.add(o("type", 0, "text", "欢迎来到《" + b.name + "》书友会"));
            if (!c.sections.isEmpty()) {
                top.add(o("type", 1, "text", "接龙最新：" + sn(c.sections.size()), "args", o("bid", c.bid, "sid", c.sections.size())));
            }
            top.add(o("type", 2, "text", "接龙达人榜", "args", o("bid", c.bid)));
            JSONObject out = o("bn", b.name, "cover", b.img, "pc", clubPosts(s, c.bid).size(), "ac", c.attention.size(),
                    "isa", follows(c, u), "top", top,
                    "chase_newst", o("sid", next, "sn", sn(next)),
                    "board", new ArrayList<>(java.util.Arrays.asList(
                            o("type", 5, "title", "抢书", "text", "续写《" + b.name + "》的下一节", "args", o("bid", c.bid)),
                            o("type", 6, "title", "聊书", "text", "和书友聊聊《" + b.name + "》", "args", o("bid", c.bid)))),
                    "tieba", o("show", 0, "title", "", "text_prefix", ""));
            if (c.cand != null) {
                put(out, "vote", o("sid", next, "sn", sn(next), "intro", intro(c.cand.text), "un", s.name(c.cand.uid),
                        "accept_c", c.cand.accept, "reject_c", c.cand.reject));
            }
            return out;
        });
        m.put("set_book_club_attention.php", r -> {
            User u = s.member(r);
            Club c = s.club(r.num("bid"));
            if (r.i("attention") == 1) {
                c.attention.add(u.mid);
            } else {
                c.attention.remove(u.mid);
            }
            return o("ac", c.attention.size());
        });

        // ---- chase sections ----
        m.put("get_chase_section_list.php", r -> {
            Club c = s.club(r.num("bid"));
            return o("chase_sections", map(c.sections, sec -> o("sid", c.sections.indexOf(sec) + 1, "sn", sn(c.sections.indexOf(sec) + 1),
                    "intro", intro(sec.text), "un", s.name(sec.uid))));
        });
        m.put("get_chase_section_detail.php", r -> {
            Club c = s.club(r.num("bid"));
            int sid = r.i("sid");
            failIf(sid < 1 || sid > c.sections.size(), 404, "该节不存在");
            return o("sid", sid, "sn", sn(sid), "content", c.sections.get(sid - 1).text, "un", s.name(c.sections.get(sid - 1).uid));
        });
        m.put("get_chaser_rank.php", r -> {
            Club c = s.club(r.num("bid"));
            Map<Long, Integer> count = new LinkedHashMap<>();
            c.sections.forEach(sec -> count.merge(sec.uid, 1, Integer::sum));
            List<Long> uids = count.keySet().stream().sorted(Comparator.comparingInt(uid -> -count.get(uid))).collect(Collectors.toList());
            return o("chaser_rank", map(uids, uid -> o("uid", uid, "un", s.name(uid), "avatar", avatar(s, uid),
                    "st_num", count.get(uid), "ranking", uids.indexOf(uid) + 1)));
        });
        m.put("add_chase_section.php", r -> {
            User u = s.member(r);
            Club c = s.club(r.num("bid"));
            failIf(r.i("sid") != c.sections.size() + 1, 1101, "只能续写最新一节");
            failIf(c.cand != null, 1102, "这一节已有待投票的续写，请先去投票");
            failIf(r.str("content").length() < 5, 1103, "续写内容至少5个字");
            c.cand = s.msg(u.mid, null, r.str("content"), 0);
            c.voters.clear();
            return o("newst_id", c.cand.id);
        });
        m.put("get_chase_vote_newst_detail.php", r -> {
            Club c = s.club(r.num("bid"));
            failIf(c.cand == null, 1104, "当前没有待投票的续写");
            int next = c.sections.size() + 1;
            return o("newst_id", c.cand.id, "sid", next, "sn", sn(next), "content", c.cand.text, "un", s.name(c.cand.uid),
                    "accept_c", c.cand.accept, "reject_c", c.cand.reject, "has_vote", c.voters.contains(voter(r)) ? 1 : 0);
        });
        m.put("vote_chaser_section.php", r -> {
            Club c = s.club(r.num("bid"));
            failIf(c.cand == null || c.cand.id != r.num("newst_id"), 1105, "这次投票已经结束");
            failIf(!c.voters.add(voter(r)), 1106, "你已经投过票了");
            Msg cand = c.cand;
            if (r.i("vresult") == 1) {
                cand.accept++;
            } else {
                cand.reject++;
            }
            int need = s.community.optInt("vote_needed", 2);
            if (cand.accept >= need) {
                c.sections.add(cand);
                c.cand = null;
                s.notify(cand.uid, "你续写的《" + s.books.get(c.bid).name + "》" + sn(c.sections.size()) + "已通过投票");
            } else if (cand.reject >= need) {
                c.cand = null;
            }
            return o("accept_c", cand.accept, "reject_c", cand.reject, "passed", c.sections.contains(cand) ? 1 : 0);
        });

        // ---- posts ----
        m.put("get_post_list.php", r -> {
            Club c = s.club(r.num("cid"));
            List<Msg> all = clubPosts(s, c.bid);
            return cursorPage(all, r.num("max_t"), "posts", p -> postJson(s, p, false)).put("cid", c.bid);
        });
        m.put("get_hot_post_list.php", r -> { // most comments first, paged by offset
            Club c = s.club(r.num("cid"));
            List<Msg> all = clubPosts(s, c.bid);
            all.sort(Comparator.comparingInt((Msg p) -> -p.kids.size()).thenComparingLong(p -> -p.stamp));
            return o("total", all.size(), "cid", c.bid, "min_t", 0, "posts", map(all.subList(Math.min(Math.max(0, r.i("offset")), all.size()),
                    Math.min(Math.max(0, r.i("offset")) + PAGE, all.size())), p -> postJson(s, p, false)));
        });
        m.put("add_post.php", r -> {
            User u = s.member(r);
            Club c = s.club(r.num("cid"));
            failIf(r.str("title").isEmpty() || r.str("text").isEmpty(), 1201, "标题和内容都不能为空");
            Msg p = s.msg(u.mid, r.str("title"), r.str("text"), 0);
            p.cid = c.bid;
            s.posts.put(p.id, p);
            return o("pid", p.id, "cid", c.bid, "ct_t", p.ct);
        });
        m.put("get_post_detail.php", r -> {
            s.optMember(r);
            Msg p = post(s, r);
            return comments(s, p, 0).put("pid", p.id).put("cid", p.cid).put("title", p.title).put("un", s.name(p.uid))
                    .put("uid", p.uid).put("ct_t", p.ct).put("avatar", avatar(s, p.uid));
        });
        m.put("get_post_comment_list.php", r -> {
            s.optMember(r);
            return comments(s, post(s, r), r.num("min_t"));
        });
        m.put("get_post_comment_reply_list.php", r -> {
            s.optMember(r);
            return commentJson(s, comment(s, post(s, r), r.num("cmt_id")), Integer.MAX_VALUE);
        });
        m.put("add_post_comment.php", r -> {
            User u = s.member(r);
            Msg p = post(s, r);
            failIf(r.str("text").isEmpty(), 1202, "评论内容不能为空");
            Msg cm = s.msg(u.mid, null, r.str("text"), 0);
            attach(s.comments, p, cm);
            if (p.uid != u.mid) {
                s.notify(p.uid, u.name + " 评论了你的帖子《" + p.title + "》：" + cm.text);
            }
            return o("cmt_id", cm.id, "ct_t", cm.ct);
        });
        m.put("add_comment_reply.php", r -> {
            User u = s.member(r);
            Msg cm = comment(s, post(s, r), r.num("cmt_id"));
            failIf(r.str("text").isEmpty(), 1202, "回复内容不能为空");
            Msg rp = s.msg(u.mid, null, r.str("text"), 0);
            Msg target = r.num("by_rid") > 0 ? s.replies.get(r.num("by_rid")) : null;
            rp.byUid = target != null ? target.uid : r.num("by_uid");
            attach(s.replies, cm, rp);
            long to = rp.byUid > 0 ? rp.byUid : cm.uid;
            if (to != u.mid) {
                s.notify(to, u.name + " 回复了你：" + rp.text);
            }
            return o("rid", rp.id, "ct_t", rp.ct);
        });
        m.put("delete_post.php", r -> {
            User u = s.member(r);
            Msg p = post(s, r);
            own(p, u);
            s.posts.remove(p.id);
            p.kids.forEach(cm -> {
                s.comments.remove(cm.id);
                cm.kids.forEach(rp -> s.replies.remove(rp.id));
            });
            return o();
        });
        m.put("delete_post_comment.php", r -> {
            User u = s.member(r);
            Msg p = post(s, r);
            Msg cm = comment(s, p, r.num("cmt_id"));
            if (cm.uid != u.mid) {
                own(p, u);
            }
            p.kids.remove(cm);
            s.comments.remove(cm.id);
            cm.kids.forEach(rp -> s.replies.remove(rp.id));
            return o();
        });
        m.put("delete_comment_reply.php", r -> {
            User u = s.member(r);
            Msg cm = comment(s, post(s, r), r.num("cmt_id"));
            Msg rp = s.replies.get(r.num("rid"));
            failIf(rp == null || rp.parent != cm, 404, "回复不存在");
            if (rp.uid != u.mid) {
                own(cm, u);
            }
            cm.kids.remove(rp);
            s.replies.remove(rp.id);
            return o();
        });
        m.put("user_report_post.php", r -> {
            Msg p = post(s, r);
            s.reports.add(o("type", "post", "pid", p.id, "title", r.str("title")));
            return o();
        });

        // ---- mine ----
        m.put("get_my_posts.php", r -> {
            long mid = s.member(r).mid;
            return cursorPage(newest(filter(s.posts.values(), p -> p.uid == mid)), r.num("max_t"), "posts", p -> postJson(s, p, true));
        });
        m.put("get_my_post_comments.php", r -> {
            long mid = s.member(r).mid;
            return cursorPage(newest(filter(s.comments.values(), cm -> cm.uid == mid)), r.num("max_t"), "comments", cm -> o("cid", cm.cid, "cn", s.books.get(cm.cid).name,
                    "pid", cm.parent.id, "title", cm.parent.title, "text", cm.text, "cmt_num", cm.parent.kids.size(), "ct_t", cm.ct));
        });
        m.put("get_messages.php", r -> {
            return cursorPage(newest(s.member(r).messages), r.num("max_t"), "messages", msg -> o("text", msg.text, "ct_t", msg.ct));
        });
    }

    interface ToJson {
        JSONObject of(Msg m) throws Exception;
    }

    /** Newest first: items older than max_t (0 = from the newest), min_t = the cursor of the next page. */
    private static JSONObject cursorPage(List<Msg> newestFirst, long maxT, String key, ToJson f) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        long min = maxT;
        for (Msg m : newestFirst) {
            if ((maxT <= 0 || m.stamp < maxT) && out.size() < PAGE) {
                out.add(f.of(m));
                min = m.stamp;
            }
        }
        return o("total", newestFirst.size(), "min_t", min, key, out);
    }

    private static List<Msg> newest(java.util.Collection<Msg> items) {
        return items.stream().sorted(Comparator.comparingLong(m -> -m.stamp)).collect(Collectors.toList());
    }

    private static List<Msg> clubPosts(Store s, int bid) {
        return newest(filter(s.posts.values(), p -> p.cid == bid));
    }

    private static int follows(Club c, User u) {
        return u != null && c.attention.contains(u.mid) ? 1 : 0;
    }

    private static long avatar(Store s, long uid) {
        return s.users.containsKey(uid) ? s.users.get(uid).avatar : 0;
    }

    private static JSONObject postJson(Store s, Msg p, boolean withClub) {
        JSONObject o = o("pid", p.id, "un", s.name(p.uid), "uid", p.uid, "title", p.title, "text", p.text,
                "pics", new ArrayList<Long>(), "ct_t", p.ct, "up_t", p.up, "cmt_num", p.kids.size());
        return withClub ? put(put(o, "cid", p.cid), "cn", s.books.get(p.cid).name) : o;
    }

    /** Comments after the cursor min_t, oldest first; max_t = the cursor of the next page. */
    private static JSONObject comments(Store s, Msg p, long minT) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        long max = minT;
        for (Msg cm : p.kids) {
            if (cm.stamp > minT && out.size() < PAGE) {
                out.add(commentJson(s, cm, 3));
                max = cm.stamp;
            }
        }
        return o("total", p.kids.size(), "max_t", max, "text", p.text, "comments", out);
    }

    private static JSONObject commentJson(Store s, Msg cm, int maxReplies) {
        List<JSONObject> replies = map(cm.kids.subList(0, Math.min(maxReplies, cm.kids.size())), rp -> o("rid", rp.id, "uid", rp.uid,
                "un", s.name(rp.uid), "text", rp.text, "ct_t", rp.ct, "by_uid", rp.byUid > 0 ? rp.byUid : null,
                "by_un", rp.byUid > 0 ? s.name(rp.byUid) : null));
        return o("cmt_id", cm.id, "uid", cm.uid, "avatar", avatar(s, cm.uid), "un", s.name(cm.uid), "text", cm.text,
                "ct_t", cm.ct, "reply_num", cm.kids.size(), "replys", replies);
    }

    /** The post named by a (cid, pid) pair; callers send it either way round, so both are tried. */
    private static Msg post(Store s, Req r) {
        Msg p = s.posts.get(r.num("pid"));
        if (p == null) {
            p = s.posts.get(r.num("cid"));
        }
        failIf(p == null, 404, "帖子不存在或已删除");
        return p;
    }

    private static Msg comment(Store s, Msg post, long id) {
        Msg cm = s.comments.get(id);
        failIf(cm == null || cm.parent != post, 404, "评论不存在或已删除");
        return cm;
    }

    private static void own(Msg m, User u) {
        failIf(m.uid != u.mid, 403, "只能删除自己发的内容");
    }

    /** Votes are counted per member when the request names one, else per device. */
    private static String voter(Req r) {
        return r.num("header_m") > 0 ? "m" + r.num("header_m") : "d" + device(r);
    }

    private static String sn(int sid) {
        return "第" + sid + "节";
    }

    private static String intro(String text) {
        return text.length() <= 30 ? text : text.substring(0, 30) + "…";
    }
}
