/*
 * Local stand-in for the app's servers: accounts (verification codes, register, phone login,
 * nonce/auth, password, profile, avatar, privacy, visiting another member).
 */
package localserver;

import cn.cydevex.util.CommonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import localserver.Store.User;

import static localserver.LocalServer.*;
import static localserver.Store.*;

final class AccountApi {
    private AccountApi() {
    }

    /** The client compares hash(typed code + phone) with hash_code before it sends the code. */
    private static JSONObject hashCode(String code, String phone) {
        return o("hash_code", CommonUtils.hash(code + phone));
    }

    static void register(Map<String, Handler> m, Store s) {
        m.put("account/get_register_verification_code.php", r -> {
            String phone = r.str("phone");
            checkPhone(phone);
            failIf(s.byPhone(phone) != null, 1002, "该手机号已注册");
            return hashCode(s.newCode("register", phone), phone);
        });
        m.put("account/phone_register_v2.php", r -> {
            String phone = r.str("phone");
            checkPhone(phone);
            failIf(s.byPhone(phone) != null, 1002, "该手机号已注册");
            failIf(r.str("pw").isEmpty(), 1004, "请输入密码");
            s.useCode("register", phone, r.str("code"));
            User u = new User();
            u.mid = s.nextMid++;
            u.phone = phone;
            u.pw = r.str("pw");
            u.name = r.str("name").isEmpty() ? "书友" + u.mid : r.str("name");
            u.gender = r.i("gender");
            s.users.put(u.mid, u);
            return s.login(u);
        });
        m.put("account/get_password_verification_code.php", r -> {
            String phone = r.str("phone");
            checkPhone(phone);
            failIf(s.byPhone(phone) == null, 1005, "该手机号未注册");
            return hashCode(s.newCode("password", phone), phone);
        });
        m.put("account/phone_set_password.php", r -> {
            User u = s.byPhone(r.str("phone"));
            failIf(u == null, 1005, "该手机号未注册");
            failIf(r.str("pw").isEmpty(), 1004, "请输入密码");
            s.useCode("password", u.phone, r.str("code"));
            setPassword(s, u, r.str("pw"));
            return s.login(u);
        });
        m.put("phone_login.php", r -> {
            User u = s.byPhone(r.str("phone"));
            failIf(u == null || !u.pw.equals(r.str("pw")), 1006, "手机号或密码错误");
            return s.login(u);
        });
        m.put("nonce.php", r -> {
            if (!s.users.containsKey(r.num("mid"))) {
                throw status(401, "帐号不存在");
            }
            String nonce = randomHex(8);
            s.nonces.put(r.num("mid"), nonce);
            return o("nonce", nonce);
        });
        m.put("auth.php", r -> {
            long mid = r.num("mid");
            User u = s.users.get(mid);
            String nonce = s.nonces.remove(mid);
            if (u == null || nonce == null || !nonce.equals(r.str("nonce"))
                    || !CommonUtils.hash(u.secret() + nonce + mid).equals(r.str("key"))) {
                throw status(401, "认证失败");
            }
            return o("mid", mid, "token", s.newToken(u), "user_info", userInfo(u));
        });
        m.put("set_member_pw.php", r -> {
            User u = s.member(r);
            failIf(r.str("pw").isEmpty(), 1004, "请输入密码");
            setPassword(s, u, r.str("pw"));
            return o("pw", u.secret(), "token", s.newToken(u));
        });
        m.put("set_member_name.php", r -> {
            User u = s.member(r);
            String name = r.str("name");
            failIf(name.isEmpty() || name.length() > 20, 1007, "昵称需为1到20个字");
            u.name = name;
            return o("user_info", userInfo(u));
        });
        m.put("set_member_avatar.php", r -> {
            User u = s.member(r);
            byte[] image = r.files.get("avatar");
            failIf(image == null || image.length == 0, 1008, "请选择头像图片");
            u.avatar = s.nextAvatar++;
            s.avatars.put(u.avatar, image);
            return o("user_info", userInfo(u));
        });
        m.put("account/set_member_info.php", r -> {
            User u = s.member(r);
            JSONObject info = r.p.optJSONObject("user_info");
            failIf(info == null, 400, "缺少user_info");
            if (info.has("phone")) {
                String phone = info.optString("phone");
                checkPhone(phone);
                User other = s.byPhone(phone);
                failIf(other != null && other != u, 1002, "该手机号已被其他帐号绑定");
                s.useCode("bind", phone, info.optString("code"));
                u.phone = phone;
            }
            if (info.has("sign")) {
                failIf(info.optString("sign").length() > 60, 1009, "签名不能超过60个字");
                u.sign = info.optString("sign");
            }
            if (info.has("gender")) {
                u.gender = info.optInt("gender");
            }
            return o("user_info", userInfo(u));
        });
        m.put("account/get_bind_verification_code.php", r -> {
            User u = s.member(r);
            String phone = r.str("phone");
            checkPhone(phone);
            User other = s.byPhone(phone);
            failIf(other != null && other != u, 1002, "该手机号已被其他帐号绑定");
            return hashCode(s.newCode("bind", phone), phone);
        });
        m.put("account/get_member_privacy.php", r -> {
            User u = s.member(r);
            return o("privacy", o("v_bs", u.vbs, "v_br", u.vbr));
        });
        m.put("account/set_member_privacy.php", r -> {
            User u = s.member(r);
            JSONObject p = r.p.optJSONObject("privacy");
            failIf(p == null, 400, "缺少privacy");
            u.vbs = p.optInt("v_bs", u.vbs) == 0 ? 0 : 1;
            u.vbr = p.optInt("v_br", u.vbr) == 0 ? 0 : 1;
            return o("privacy", o("v_bs", u.vbs, "v_br", u.vbr));
        });
        m.put("account/visit_profile.php", r -> {
            User u = s.user(r.num("oid"));
            return o("owner_info", o("name", u.name, "sign", u.sign, "gender", u.gender, "avatar", u.avatar),
                    "bookshelf_cnt", shelf(s, u).size(), "recommend_cnt", BookApi.summaries(s, u.mid).size());
        });
        m.put("account/visit_bookshelf_list.php", r -> {
            User u = s.user(r.num("oid"));
            failIf(u.vbs == 0, 1010, "对方没有公开书架");
            List<JSONObject> books = shelf(s, u);
            return o("total", books.size(), "books", books);
        });
        m.put("account/visit_recommend_list.php", r -> {
            List<JSONObject> list = BookApi.summaries(s, s.user(r.num("oid")).mid);
            return o("total", list.size(), "list", list);
        });
    }

    /** A new password also changes the login secret and ends the member's other sessions. */
    private static void setPassword(Store s, User u, String pw) {
        u.pw = pw;
        for (Iterator<Long> it = s.tokens.values().iterator(); it.hasNext(); ) {
            if (it.next() == u.mid) {
                it.remove();
            }
        }
    }

    /** The member's shelf as others see it; reading progress only when v_br allows. */
    private static List<JSONObject> shelf(Store s, User u) {
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<Integer, JSONObject> e : u.shelf.entrySet()) {
            JSONObject item = e.getValue();
            Store.Book b = s.books.get(e.getKey());
            if (item.has("del") || b == null) {
                continue;
            }
            JSONObject book = o("id", b.id, "n", b.name, "cc", b.chapters.size(), "cs", b.img, "lcn", b.last().title);
            if (u.vbr == 1) {
                put(book, "rci", item.optInt("rci"));
            }
            out.add(book);
        }
        return out;
    }
}
