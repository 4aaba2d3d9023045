/*
 * Stand-in for the app's backend (not the real service): the endpoints of the local backend
 * stand-in. Each reply is worked out from the request and the state in Store, in the app's reply
 * shape {"code": "1" | "0" | "403" | ..., "result": {"msg": ..., ...}}, with field names matching
 * the getters of the app's HttpResult beans.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class Api {

    /** A reply: JSON for the app's calls, bytes or a page for GETs. */
    static class Reply {
        int status = 200;
        String contentType = "application/json;charset=utf-8";
        byte[] body = new byte[0];
        String code;

        static Reply json(JSONObject o) {
            Reply r = new Reply();
            r.code = o.getString("code");
            r.body = JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply bytes(String type, byte[] data) {
            Reply r = new Reply();
            r.contentType = type;
            r.body = data;
            return r;
        }

        static Reply html(String page) {
            return bytes("text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Reply status(int status, String msg) {
            Reply r = json(fail(msg));
            r.status = status;
            return r;
        }

        String summary() {
            return status + (code != null ? " code " + code : " " + contentType + " " + body.length + " bytes");
        }
    }

    /** The card text a scanned QR code carries; the app's scanner looks for this host. */
    static final String QR_HOST = "https://qr.app.example/";
    static final long CODE_TTL = 5 * 60 * 1000L;
    static final int CODE_COUNTDOWN = 60;
    static final long PACKET_TTL = 24 * 3600 * 1000L;

    final Store st;

    Api(Store store) {
        this.st = store;
    }

    // ================================================================ dispatch

    Reply dispatch(Request r) {
        synchronized (st) {
            return route(r);
        }
    }

    private Reply route(Request r) {
        String p = r.route;
        String[] s = p.split("/");
        // content fetched by GET: uploads, placeholders, QR images and pages
        if (s.length == 2 && s[0].equals("files") && !s[1].equals("upload")) {
            return file(s[1]);
        }
        if (s.length == 2 && s[0].equals("img") && s[1].matches("[0-9A-Fa-f]{6}\\.png")) {
            return Reply.bytes("image/png", Images.solidPng(s[1].substring(0, 6), 96));
        }
        if (p.equals("download/hongmu.apk")) {
            return Reply.bytes("application/vnd.android.package-archive", release());
        }
        if (p.equals("qr.png")) {
            String text = r.param("text", null);
            return text == null ? Reply.status(404, "no text")
                    : Reply.bytes("image/png", Images.qrPng(text, 300));
        }
        if (s.length >= 2 && s[0].equals("card")) {
            return card(s);
        }
        if (s.length == 3 && s[0].equals("red_packet") && s[2].equals("pay")) {
            return payPage(s[1]);
        }
        // the shop and auction services' product lists
        if (p.endsWith("wap/index.php")) {
            return products(r, "products", "store");
        }
        if (p.endsWith("api/productApi")) {
            return products(r, "auctions", "auctionStore");
        }
        switch (p) {
            // start path
            case "adinit": return adinit();
            case "version": return version(r);
            case "system/pageTitle": return pageTitle(r);
            case "system/settings": return settings();
            case "system/messages": return systemMessages(r);
            case "system/aboutConfig": return aboutConfig();
            case "messages/unreadMessage": return unread(r);
            case "initialize": return helpBadge();
            case "verifyUserIMInfo": return imInfo(r);
            case "shareSetting": return shareSetting(r);
            // account
            case "sms/captcha/send": return sendCode(r);
            case "user/auth": return auth(r);
            case "user/bind": return bind(r);
            case "user/convert": return convert(r);
            case "password/recovery/getToken": return recoveryToken(r);
            case "my/password/update": return updatePassword(r);
            case "my/password/set": return setPassword(r);
            case "my/password/validate": return validatePassword(r);
            case "my/profile/initialize": return initProfile(r);
            case "my/profile": return profile(r);
            case "my/profile/update": return updateProfile(r);
            case "my/profile/avatar": return updateAvatar(r);
            case "my/setAccount": return setAccount(r);
            case "files/upload": return upload(r);
            case "my/QRCode": return myQrCode(r);
            // contacts
            case "my/friends": return friends(r);
            case "user/detail": return userDetail(r);
            case "user/search": return searchUsers(r);
            case "user/friend/request/process": return processRequest(r);
            case "my/friend_labels": return labels(r);
            case "my/friend_labels/setLabel": return setLabel(r);
            // groups
            case "my/groups": return myGroups(r);
            case "group/create": return createGroup(r);
            case "group/lists": return groupList(r);
            case "group/search": return searchGroups(r);
            // red packets
            case "red_packet/send": return sendPacket(r);
            case "red_packet/validate": return validatePacket(r);
            case "red_packet/receive": return receivePacket(r);
            default: break;
        }
        if (s.length == 3 && s[0].equals("user") && s[2].equals("friend")) {
            return addFriend(r, s[1]);
        }
        if (s.length == 3 && s[0].equals("user") && s[1].equals("hx")) {
            return userDetailBy(r, "hxid", s[2]);
        }
        if (s.length == 4 && s[0].equals("my") && s[1].equals("friend") && s[2].equals("delete")) {
            return deleteFriend(r, s[3]);
        }
        if (s.length == 4 && s[0].equals("my") && s[1].equals("friends")) {
            return friendSetting(r, s[2], s[3]);
        }
        if (s.length == 4 && s[0].equals("my") && s[1].equals("friend_labels") && s[3].equals("delete")) {
            return deleteLabel(r, s[2]);
        }
        if (s.length == 2 && s[0].equals("group")) {
            return groupDetail(r, s[1]);
        }
        if (s.length == 3 && s[0].equals("group")) {
            return groupAction(r, s[1], s[2]);
        }
        if (s.length == 2 && s[0].equals("red_packet")) {
            return queryPacket(r, s[1]);
        }
        return Reply.status(404, "未知接口: " + p);
    }

    // ================================================================ reply helpers

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.put((String) kv[i], kv[i + 1]);
            }
        }
        return o;
    }

    static JSONObject fail(String msg) {
        return reply("0", obj("msg", msg));
    }

    static JSONObject reply(String code, JSONObject result) {
        return obj("code", code, "result", result);
    }

    static Reply ok(JSONObject result, String msg) {
        if (!result.containsKey("msg")) {
            result.put("msg", msg);
        }
        return Reply.json(reply("1", result));
    }

    static Reply ok(String msg) {
        return ok(new JSONObject(true), msg);
    }

    static Reply no(String msg) {
        return Reply.json(fail(msg));
    }

    static Reply denied() {
        return Reply.json(reply("403", obj("msg", "登录已失效，请重新登录")));
    }

    private Store.User me(Request r) {
        return st.userByToken(r.token());
    }

    private static boolean validMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    private static String yuan(long cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    /** A form value "1"/"0" (or "true"/"false"); null when the field is absent. */
    private static Boolean flagParam(Request r, String name) {
        String v = r.param(name, null);
        if (v == null) {
            return null;
        }
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    private List<String> csv(String text) {
        List<String> out = new ArrayList<>();
        if (text != null) {
            for (String x : text.split(",")) {
                if (!x.trim().isEmpty()) {
                    out.add(x.trim());
                }
            }
        }
        return out;
    }

    /** The URL of an upload named by its server id; a URL is kept; anything else is null. */
    private String resolveImage(String value) {
        if (value == null || value.trim().isEmpty() || value.equals("null")) {
            return null;
        }
        if (st.uploads.containsKey(value)) {
            return fileUrl(value);
        }
        return value.startsWith("http://") || value.startsWith("https://") ? value : null;
    }

    private String fileUrl(String id) {
        return st.root + "api/v0100/files/" + id;
    }

    private String placeholderImage(String key) {
        String[] colours = {"C0392B", "2980B9", "27AE60", "8E44AD", "D35400", "16A085"};
        return st.root + "api/v0100/img/" + colours[Math.abs(key.hashCode()) % colours.length] + ".png";
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ================================================================ beans

    private JSONObject profileJson(Store.User u) {
        return obj("id", u.id, "name", u.name, "gender", u.gender, "avatar", u.avatar,
                "account", u.account, "signature", u.signature, "hashkey", u.hashkey);
    }

    /** A user as the viewer sees it (UserBean): with the viewer's remark for a friend. */
    private JSONObject userJson(Store.User u, Store.User viewer) {
        JSONObject o = obj("id", u.id, "huanxin_user", u.hxUser, "name", u.name, "nickName", u.name,
                "avatar", u.avatar, "gender", u.gender, "signature", u.signature, "account", u.account);
        if (viewer != null && viewer.friends.containsKey(u.id)) {
            Store.Friend f = viewer.friends.get(u.id);
            o.put("remark", f.remark);
            o.put("is_fav", String.valueOf(f.favorite));
        }
        return o;
    }

    private String role(Store.Group g, Store.User u) {
        if (u == null || !g.members.contains(u.id)) {
            return "";
        }
        return g.owner.equals(u.id) ? "owner" : "normal";
    }

    /** A group as the viewer sees it (GroupBean). */
    private JSONObject groupJson(Store.Group g, Store.User viewer) {
        boolean member = viewer != null && g.members.contains(viewer.id);
        Store.User owner = st.users.get(g.owner);
        return obj("id", g.id, "hxid", g.hxid, "name", g.name, "avatar", g.avatar,
                "description", g.description == null ? "" : g.description,
                "kind", g.kind, "owner", owner == null ? null : owner.hxUser,
                "members_count", String.valueOf(g.members.size()),
                "members_total_limit", String.valueOf(g.limit),
                "is_public", flag(g.isPublic), "allow_invite", flag(g.allowInvite),
                "allow_be_friend", flag(g.allowBeFriend), "role", role(g, viewer),
                "has_been_exited", member ? "0" : "1");
    }

    private JSONObject loginResult(Store.User u, String msg) {
        return obj("msg", msg, "access_token", st.issueToken(u), "huanxin_user", u.hxUser,
                "huanxin_pass", u.hxPass, "is_new", u.profileDone ? "0" : "1", "needBind", false,
                "profile", profileJson(u));
    }

    private Store.User register(String mobile) {
        Store.User u = st.newUser(mobile);
        u.name = "用户" + (mobile != null && mobile.length() >= 4 ? mobile.substring(mobile.length() - 4) : u.id);
        u.avatar = placeholderImage(u.id);
        System.out.println("[stubserver] new account " + u.id + " (" + mobile + "), chat id " + u.hxUser);
        return u;
    }

    // ================================================================ start path

    private Reply adinit() {
        JSONArray ads = new JSONArray();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        for (Object x : st.seedArray("ads")) {
            JSONObject a = (JSONObject) x;
            String from = a.getString("start");
            String to = a.getString("end");
            if ((from == null || from.compareTo(today) <= 0) && (to == null || to.compareTo(today) >= 0)) {
                ads.add(obj("id", a.getInteger("id"), "img", a.getString("img"),
                        "wait_second", a.getInteger("wait_second"), "url", a.getString("url")));
            }
        }
        return ok(obj("ads", ads), "ok");
    }

    private Reply version(Request r) {
        JSONObject v = st.seedObject("version");
        int current = r.intParam("version", 0);
        int latest = v.getIntValue("latest");
        if (current >= latest) {
            // Neither "0" (optional) nor "1" (forced): nothing to update.
            return Reply.json(reply("2", obj("msg", "已是最新版本")));
        }
        String code = current < v.getIntValue("minimum") ? "1" : "0";
        return Reply.json(reply(code, obj("msg", "发现新版本", "note", v.getString("note"),
                "download_url", v.getString("download_url"))));
    }

    /** The latest release's package: a zip that names its version and note. */
    private byte[] release() {
        // The result is a zip holding only version.txt, which Android cannot install as an app
        // package, unlike a real release download, which is an installable APK.
        JSONObject v = st.seedObject("version");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write((v.getIntValue("latest") + "\n" + v.getString("note")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private Reply pageTitle(Request r) {
        String key = r.param("pageTitle", "");
        String title = st.seedObject("pageTitles").getString(key);
        if (title == null) {
            return no("没有该页面的标题");
        }
        long ttl = st.seed.containsKey("pageTitleTtl") ? st.seed.getLongValue("pageTitleTtl") : 86400;
        // updateTime is when the app should ask again, in seconds.
        return ok(obj("pageTitleData", title,
                "updateTime", String.valueOf(System.currentTimeMillis() / 1000 + ttl)), "ok");
    }

    private Reply settings() {
        return ok(obj("menus", st.seedArray("menus"), "updateTime", String.valueOf(st.seedTime)), "ok");
    }

    private int unreadIn(JSONObject category, Store.User u) {
        int n = 0;
        JSONArray msgs = category.getJSONArray("messages");
        for (int i = 0; msgs != null && i < msgs.size(); i++) {
            String id = category.getString("type") + ":" + msgs.getJSONObject(i).getString("id");
            if (u == null || !u.readMessages.contains(id)) {
                n++;
            }
        }
        return n;
    }

    private Reply systemMessages(Request r) {
        Store.User u = me(r);
        JSONArray list = new JSONArray();
        for (Object x : st.seedArray("systemMessages")) {
            JSONObject c = (JSONObject) x;
            list.add(obj("type", c.getString("type"), "title", c.getString("title"),
                    "num", String.valueOf(unreadIn(c, u))));
        }
        return ok(obj("systemMessages", list, "updateTime", String.valueOf(st.seedTime)), "ok");
    }

    private Reply aboutConfig() {
        return ok(obj("aboutData", st.seedObject("about"), "updateTime", String.valueOf(st.seedTime)), "ok");
    }

    private Reply unread(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        JSONArray list = new JSONArray();
        int all = 0;
        for (Object x : st.seedArray("systemMessages")) {
            JSONObject c = (JSONObject) x;
            int n = unreadIn(c, u);
            all += n;
            list.add(obj("name", c.getString("type"), "count", n));
        }
        list.add(obj("name", "all", "count", all));
        // The update time changes whenever the counts do.
        return ok(obj("unReadMessages", list, "updateTime", st.seedTime + "-" + u.readMessages.size()), "ok");
    }

    private Reply helpBadge() {
        return ok(obj("help_bage_number", String.valueOf(st.seedArray("help").size())), "ok");
    }

    private Reply imInfo(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        return ok(obj("huanxin_user", u.hxUser, "huanxin_pass", u.hxPass), "ok");
    }

    private Reply shareSetting(Request r) {
        String type = r.param("type", "app");
        if (type.equals("app")) {
            JSONObject a = st.seedObject("share").getJSONObject("app");
            if (a == null) {
                return no("暂无分享内容");
            }
            return ok(obj("title", a.getString("title"), "url", a.getString("url"),
                    "description", a.getString("description"), "image", a.getString("image")), "ok");
        }
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        if (type.equals("user")) {
            return ok(obj("title", u.name + "的名片",
                    "url", st.root + "api/v0100/card/user/" + u.qrcode,
                    "description", u.signature != null && !u.signature.isEmpty() ? u.signature : "扫一扫二维码，加我为好友",
                    "image", u.avatar), "ok");
        }
        if (type.equals("group")) {
            Store.Group g = st.groupByAnyId(r.param("gid", null));
            if (g == null) {
                return no("群不存在");
            }
            return ok(obj("title", "群聊：" + g.name, "url", st.root + "api/v0100/card/group/" + g.hxid,
                    "description", g.description == null || g.description.isEmpty() ? "扫一扫二维码，加入群聊" : g.description,
                    "image", g.avatar), "ok");
        }
        return no("未知分享类型");
    }

    // ================================================================ account

    private Reply sendCode(Request r) {
        String mobile = r.param("mobile", null);
        if (!validMobile(mobile)) {
            return no("请输入正确的手机号");
        }
        Store.Code c = new Store.Code();
        c.code = String.format(Locale.ROOT, "%06d", st.random.nextInt(1000000));
        c.scene = r.param("scene", "");
        c.expires = System.currentTimeMillis() + CODE_TTL;
        st.codes.put(mobile, c);
        // No SMS goes out from here: the code is written to the log instead.
        System.out.println("SMS code for " + mobile + ": " + c.code);
        return ok(obj("expireAt", CODE_COUNTDOWN), "验证码已发送");
    }

    /** Checks and uses up the code sent to mobile; returns the error text, or null when right. */
    private String useCode(String mobile, String captcha) {
        Store.Code c = mobile == null ? null : st.codes.get(mobile);
        if (c == null || captcha == null) {
            return "请先获取验证码";
        }
        if (System.currentTimeMillis() > c.expires) {
            st.codes.remove(mobile);
            return "验证码已过期，请重新获取";
        }
        if (!c.code.equals(captcha.trim())) {
            return "验证码错误";
        }
        st.codes.remove(mobile);
        return null;
    }

    private Reply auth(Request r) {
        String platform = r.param("platform", "");
        String openid = r.param("openid", null);
        String authparam = r.param("authparam", null);
        switch (platform) {
            case "mobile": {
                if (!validMobile(openid)) {
                    return no("请输入正确的手机号");
                }
                String err = useCode(openid, authparam);
                if (err != null) {
                    return no(err);
                }
                Store.User u = st.userByMobile(openid);
                if (u == null) {
                    u = register(openid);
                }
                return ok(loginResult(u, "登录成功"), "登录成功");
            }
            case "account": {
                Store.User u = st.userByAccount(openid);
                if (u == null) {
                    u = st.userByMobile(openid);
                }
                if (u == null || u.password == null || !u.password.equals(authparam)) {
                    return no("账号或密码错误");
                }
                return ok(loginResult(u, "登录成功"), "登录成功");
            }
            case "weixin":
            case "qq":
            case "weibo": {
                if (openid == null) {
                    return no("授权失败");
                }
                // No third-party server can be asked to exchange the code, so the code itself is
                // taken as the account's open id on that platform.
                Store.User u = st.userByOpenId(platform, openid);
                if (u != null) {
                    return ok(loginResult(u, "登录成功"), "登录成功");
                }
                String payload = st.randomHex(16);
                st.bindPayloads.put(payload, platform + "\n" + openid);
                return ok(obj("needBind", true, "payload", payload), "请绑定手机号");
            }
            default:
                return no("不支持的登录方式");
        }
    }

    private Reply bind(Request r) {
        String binding = st.bindPayloads.get(r.param("payload", ""));
        if (binding == null) {
            return no("授权已失效，请重新登录");
        }
        String mobile = r.param("mobile", null);
        if (!validMobile(mobile)) {
            return no("请输入正确的手机号");
        }
        String err = useCode(mobile, r.param("captcha", null));
        if (err != null) {
            return no(err);
        }
        String[] po = binding.split("\n", 2);
        Store.User u = st.userByMobile(mobile);
        if (u == null) {
            u = register(mobile);
        } else if (u.openIds.containsKey(po[0]) && !u.openIds.get(po[0]).equals(po[1])) {
            return no("该手机号已绑定其他第三方账号");
        }
        u.openIds.put(po[0], po[1]);
        st.bindPayloads.remove(r.param("payload", ""));
        return ok(loginResult(u, "绑定成功"), "绑定成功");
    }

    private Reply convert(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        String mobile = r.param("mobile", null);
        if (!validMobile(mobile)) {
            return no("请输入正确的手机号");
        }
        String err = useCode(mobile, r.param("captcha", null));
        if (err != null) {
            return no(err);
        }
        Store.User other = st.userByMobile(mobile);
        if (other != null && other != u) {
            return no("该手机号已被其他账号使用");
        }
        u.mobile = mobile;
        return ok(loginResult(u, "绑定成功"), "绑定成功");
    }

    private Reply recoveryToken(Request r) {
        String mobile = r.param("mobile", null);
        String err = useCode(mobile, r.param("captcha", null));
        if (err != null) {
            return no(err);
        }
        Store.User u = st.userByMobile(mobile);
        if (u == null) {
            return no("该手机号尚未注册");
        }
        String token = st.randomHex(16);
        st.passTokens.put(token, u.id);
        return ok(obj("token", token), "验证成功");
    }

    private static String passwordError(Request r) {
        String a = r.param("password", null);
        String b = r.param("password_confirm", null);
        if (a == null || a.length() < 6 || a.length() > 20) {
            return "密码长度为6-20位";
        }
        if (!a.equals(b)) {
            return "两次输入的密码不一致";
        }
        return null;
    }

    private Reply updatePassword(Request r) {
        String token = r.param("token", null);
        String id = token == null ? null : st.passTokens.get(token);
        if (id == null) {
            return no("验证已失效，请重新验证");
        }
        String err = passwordError(r);
        if (err != null) {
            return no(err);
        }
        st.users.get(id).password = r.param("password", "");
        st.passTokens.remove(token);
        return ok("密码修改成功");
    }

    private Reply setPassword(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        if (u.password != null) {
            return no("已设置过密码，请使用修改密码");
        }
        String err = passwordError(r);
        if (err != null) {
            return no(err);
        }
        u.password = r.param("password", "");
        return ok("密码设置成功");
    }

    private Reply validatePassword(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        if (u.password == null || !u.password.equals(r.param("password", ""))) {
            return no("原密码错误");
        }
        String token = st.randomHex(16);
        st.passTokens.put(token, u.id);
        return ok(obj("token", token), "验证成功");
    }

    private static Integer gender(String v) {
        if ("1".equals(v)) {
            return 1;
        }
        if ("0".equals(v) || "2".equals(v)) {
            return 0;
        }
        return null;
    }

    private Reply initProfile(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        String name = r.param("name", null);
        if (name == null) {
            return no("请填写昵称");
        }
        if (name.length() > 20) {
            return no("昵称不能超过20个字");
        }
        u.name = name;
        Integer g = gender(r.param("gender", null));
        if (g != null) {
            u.gender = g;
        }
        String avatar = resolveImage(r.param("avatar", null));
        if (avatar != null) {
            u.avatar = avatar;
        }
        u.profileDone = true;
        return ok("资料已保存");
    }

    private Reply profile(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        JSONObject user = userJson(u, null);
        user.put("password", u.password == null ? 0 : 1);
        JSONObject binding = obj("mobile", u.mobile, "weixin", flag(u.openIds.containsKey("weixin")));
        return ok(obj("user", user, "binding", binding), "ok");
    }

    private Reply updateProfile(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        boolean changed = false;
        if (r.params.containsKey("name")) {
            String name = r.param("name", null);
            if (name == null || name.length() > 20) {
                return no("昵称为1-20个字");
            }
            u.name = name;
            changed = true;
        }
        if (r.params.containsKey("signature")) {
            String sign = r.param("signature");
            if (sign != null && sign.length() > 60) {
                return no("签名不能超过60个字");
            }
            u.signature = sign == null ? null : sign.trim();
            changed = true;
        }
        if (r.params.containsKey("gender")) {
            u.gender = gender(r.param("gender"));
            changed = true;
        }
        return changed ? ok("修改成功") : no("没有要修改的资料");
    }

    private Reply updateAvatar(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        String avatar = resolveImage(r.param("avatar", null));
        if (avatar == null) {
            return no("头像不存在，请重新上传");
        }
        u.avatar = avatar;
        return ok(obj("url", avatar), "头像已更新");
    }

    private Reply setAccount(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        String account = r.param("account", null);
        if (u.account != null) {
            return no("账号只能设置一次");
        }
        if (account == null || !account.matches("[A-Za-z][A-Za-z0-9_]{5,19}")) {
            return no("账号为6-20位字母、数字或下划线，以字母开头");
        }
        if (st.userByAccount(account) != null) {
            return no("该账号已被使用");
        }
        u.account = account;
        return ok("账号设置成功");
    }

    private Reply upload(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        Request.FilePart part = r.files.get("file");
        if (part == null && !r.files.isEmpty()) {
            part = r.files.values().iterator().next();
        }
        if (part == null || part.data.length == 0) {
            return no("没有收到文件");
        }
        Store.Upload up = st.newUpload();
        up.type = r.param("type", "image");
        up.contentType = Images.sniff(part.data, part.contentType);
        up.data = part.data;
        up.owner = u.id;
        return ok(obj("serverId", up.id, "url", fileUrl(up.id)), "上传成功");
    }

    private Reply file(String id) {
        Store.Upload up = st.uploads.get(id);
        return up == null ? Reply.status(404, "文件不存在") : Reply.bytes(up.contentType, up.data);
    }

    private Reply myQrCode(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        return qrReply(QR_HOST + "user/" + u.qrcode);
    }

    /** The base64 PNG of a card's QR code. */
    private Reply qrReply(String text) {
        return ok(obj("qrcode", Images.qrBase64(text)), "ok");
    }

    private Reply card(String[] s) {
        String title;
        String text;
        if (s.length == 3 && s[1].equals("user") && st.userByQr(s[2]) != null) {
            title = st.userByQr(s[2]).name;
            text = QR_HOST + "user/" + s[2];
        } else if (s.length == 3 && s[1].equals("group") && st.groupByAnyId(s[2]) != null) {
            title = st.groupByAnyId(s[2]).name;
            text = QR_HOST + "group/" + st.groupByAnyId(s[2]).hxid;
        } else if (s.length == 2 && s[1].equals("app")) {
            JSONObject a = st.seedObject("share").getJSONObject("app");
            title = a == null ? "" : a.getString("title");
            text = st.root + "api/v0100/card/app";
        } else {
            return Reply.status(404, "名片不存在");
        }
        String img = "data:image/png;base64," + Images.qrBase64(text);
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body style=\"text-align:center\"><h3>" + esc(title)
                + "</h3><img src=\"" + img + "\" width=\"240\" height=\"240\"></body></html>");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ================================================================ contacts

    private Reply friends(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        JSONArray list = new JSONArray();
        for (String fid : u.friends.keySet()) {
            Store.User f = st.users.get(fid);
            Store.Friend rel = u.friends.get(fid);
            list.add(obj("userName", f.hxUser, "nickName", f.name, "avatar", f.avatar,
                    "remark", rel.remark, "userId", f.id, "is_fav", String.valueOf(rel.favorite)));
        }
        return ok(obj("friends", list), "ok");
    }

    private Reply userDetail(Request r) {
        for (String scene : new String[]{"hxid", "id", "qrcode"}) {
            if (r.param(scene, null) != null) {
                return userDetailBy(r, scene, r.param(scene));
            }
        }
        return no("缺少用户标识");
    }

    private Reply userDetailBy(Request r, String scene, String key) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        Store.User other = scene.equals("qrcode") ? st.userByQr(key)
                : scene.equals("hxid") ? st.userByHx(key) : st.userByAnyId(key);
        if (other == null) {
            return no("用户不存在");
        }
        String status = other == u ? "self" : u.friends.containsKey(other.id) ? "friend" : "stranger";
        return ok(obj("user", userJson(other, u), "status", status), "ok");
    }

    private Reply searchUsers(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        String kw = r.param("keyword", null);
        if (kw == null) {
            return no("请输入搜索内容");
        }
        List<JSONObject> found = new ArrayList<>();
        for (Store.User x : st.users.values()) {
            if (x == u) {
                continue;
            }
            boolean hit = kw.equals(x.mobile) || kw.equals(x.id) || kw.equalsIgnoreCase(x.hxUser)
                    || (x.account != null && x.account.equalsIgnoreCase(kw))
                    || (x.name != null && x.name.contains(kw));
            if (hit) {
                found.add(userJson(x, u));
            }
        }
        int pageNo = Math.max(1, r.intParam("page", 1));
        int size = 10;
        return ok(obj("users", page(found, pageNo, size), "hasMore", pageNo * size < found.size(),
                "currentPage", String.valueOf(pageNo)), found.isEmpty() ? "没有找到相关用户" : "ok");
    }

    private Reply addFriend(Request r, String key) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        Store.User other = st.userByAnyId(key);
        if (other == null) {
            return no("用户不存在");
        }
        if (other == u) {
            return no("不能添加自己为好友");
        }
        if (u.friends.containsKey(other.id)) {
            return no("你们已经是好友了");
        }
        // A request the other side already sent is answered by this one.
        for (Store.FriendRequest fr : st.requests.values()) {
            if (fr.from.equals(other.id) && fr.to.equals(u.id)) {
                makeFriends(fr);
                return ok("你们已经成为好友");
            }
        }
        for (Iterator<Store.FriendRequest> it = st.requests.values().iterator(); it.hasNext(); ) {
            Store.FriendRequest fr = it.next();
            if (fr.from.equals(u.id) && fr.to.equals(other.id)) {
                it.remove();
            }
        }
        Store.FriendRequest fr = new Store.FriendRequest();
        fr.payload = st.randomHex(12);
        fr.from = u.id;
        fr.to = other.id;
        fr.text = r.param("text", "");
        st.requests.put(fr.payload, fr);
        StubServer.emit("friend_request", obj("from", u.hxUser, "from_id", u.id, "nickName", u.name,
                "avatar", u.avatar, "to", other.hxUser, "reason", fr.text, "payload", fr.payload));
        return ok("好友申请已发送");
    }

    private void makeFriends(Store.FriendRequest fr) {
        st.requests.remove(fr.payload);
        Store.User a = st.users.get(fr.from);
        Store.User b = st.users.get(fr.to);
        if (!a.friends.containsKey(b.id)) {
            a.friends.put(b.id, new Store.Friend());
        }
        if (!b.friends.containsKey(a.id)) {
            b.friends.put(a.id, new Store.Friend());
        }
        StubServer.emit("friend_accepted", obj("from", a.hxUser, "to", b.hxUser));
    }

    private Reply processRequest(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        Store.FriendRequest fr = st.requests.get(r.param("payload", ""));
        if (fr == null || !fr.to.equals(u.id)) {
            return no("好友申请不存在或已处理");
        }
        String op = r.param("operation", "");
        if (op.equals("accept")) {
            makeFriends(fr);
            return ok("已添加为好友");
        }
        if (op.equals("reject") || op.equals("refuse") || op.equals("ignore")) {
            st.requests.remove(fr.payload);
            return ok("已拒绝");
        }
        return no("未知操作");
    }

    private Reply deleteFriend(Request r, String key) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        Store.User other = st.userByAnyId(key);
        if (other == null || !u.friends.containsKey(other.id)) {
            return no("对方不是你的好友");
        }
        u.friends.remove(other.id);
        other.friends.remove(u.id);
        for (Store.Label l : u.labels.values()) {
            l.members.remove(other.id);
        }
        for (Store.Label l : other.labels.values()) {
            l.members.remove(u.id);
        }
        return ok("删除成功");
    }

    private Reply friendSetting(Request r, String key, String what) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        Store.User other = st.userByAnyId(key);
        if (other == null || !u.friends.containsKey(other.id)) {
            return no("对方不是你的好友");
        }
        Store.Friend f = u.friends.get(other.id);
        switch (what) {
            case "setMarker": {
                String marker = r.param("marker", null);
                if (marker != null && marker.length() > 20) {
                    return no("备注不能超过20个字");
                }
                f.remark = marker;
                return ok(obj("remark", marker), "备注已保存");
            }
            case "setLabel": {
                Set<String> wanted = new LinkedHashSet<>(csv(r.param("label_names")));
                for (Store.Label l : u.labels.values()) {
                    if (wanted.remove(l.name)) {
                        l.members.add(other.id);
                    } else {
                        l.members.remove(other.id);
                    }
                }
                for (String name : wanted) {
                    st.newLabel(u, name).members.add(other.id);
                }
                return ok("标签已保存");
            }
            case "setFavorite":
                f.favorite = true;
                return ok("已设为星标好友");
            case "unsetFavorite":
                f.favorite = false;
                return ok("已取消星标好友");
            default:
                return Reply.status(404, "未知接口");
        }
    }

    private JSONObject labelJson(Store.Label l, Store.User owner, boolean members) {
        JSONObject o = obj("id", l.id, "name", l.name, "count", String.valueOf(l.members.size()));
        if (members) {
            JSONArray list = new JSONArray();
            for (String id : l.members) {
                list.add(userJson(st.users.get(id), owner));
            }
            o.put("members", list);
        }
        return o;
    }

    private Reply labels(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        boolean members = "1".equals(r.param("show_members", "0"));
        String only = r.param("label_id", null);
        JSONArray list = new JSONArray();
        for (Store.Label l : u.labels.values()) {
            if (only == null || only.equals(l.id)) {
                list.add(labelJson(l, u, members || only != null));
            }
        }
        if (only != null && list.isEmpty()) {
            return no("标签不存在");
        }
        return ok(obj("labels", list), "ok");
    }

    private Reply setLabel(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        String id = r.param("label_id", null);
        String name = r.param("label_name", null);
        Store.Label l;
        if (id == null) {
            if (name == null) {
                return no("请输入标签名字");
            }
            l = null;
        } else {
            l = u.labels.get(id);
            if (l == null) {
                return no("标签不存在");
            }
        }
        if (name != null) {
            for (Store.Label other : u.labels.values()) {
                if (other != l && other.name.equals(name)) {
                    return no("标签名字已存在");
                }
            }
        }
        if (l == null) {
            l = st.newLabel(u, name);
        } else if (name != null) {
            l.name = name;
        }
        if (r.params.containsKey("user_ids")) {
            l.members.clear();
            for (String key : csv(r.param("user_ids"))) {
                Store.User f = st.userByAnyId(key);
                // Only friends can be put in a label.
                if (f != null && u.friends.containsKey(f.id)) {
                    l.members.add(f.id);
                }
            }
        }
        return ok(obj("label_id", l.id), "保存成功");
    }

    private Reply deleteLabel(Request r, String id) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        if (u.labels.remove(id) == null) {
            return no("标签不存在");
        }
        return ok("删除成功");
    }

    // ================================================================ groups

    private Reply myGroups(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        JSONArray list = new JSONArray();
        for (Store.Group g : st.groups.values()) {
            if (g.members.contains(u.id)) {
                list.add(groupJson(g, u));
            }
        }
        return ok(obj("groups", list), "ok");
    }

    private JSONArray hxList(List<String> ids) {
        JSONArray a = new JSONArray();
        for (String id : ids) {
            a.add(st.users.get(id).hxUser);
        }
        return a;
    }

    /**
     * Passes a group's change on, with its hxid, name, owner and members, the account whose request
     * made it (actor) and the given fields.
     */
    private void emitGroup(String type, Store.Group g, Store.User actor, Object... fields) {
        JSONObject event = obj("hxid", g.hxid, "name", g.name, "owner", st.users.get(g.owner).hxUser,
                "members", hxList(g.members), "actor", actor.hxUser);
        event.putAll(obj(fields));
        StubServer.emit(type, event);
    }

    private Reply createGroup(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        String name = r.param("name", null);
        if (name == null) {
            return no("请输入群名称");
        }
        if (name.length() > 30) {
            return no("群名称不能超过30个字");
        }
        Store.Group g = st.newGroup(u);
        g.name = name;
        g.description = r.param("description", "");
        g.kind = r.param("kind", null);
        g.avatar = resolveImage(r.param("avatar", null));
        if (g.avatar == null) {
            g.avatar = placeholderImage(g.hxid);
        }
        g.isPublic = Boolean.TRUE.equals(flagParam(r, "is_public"));
        g.allowInvite = Boolean.TRUE.equals(flagParam(r, "allow_invite"));
        g.allowBeFriend = Boolean.TRUE.equals(flagParam(r, "allow_be_friend"));
        for (String key : csv(r.param("members"))) {
            Store.User m = st.userByAnyId(key);
            if (m != null && !g.members.contains(m.id) && g.members.size() < g.limit) {
                g.members.add(m.id);
            }
        }
        emitGroup("group_created", g, u, "id", g.id);
        return ok(obj("group_hx_id", g.hxid, "id", g.id), "创建成功");
    }

    private Reply groupList(Request r) {
        int kind = r.intParam("is_recommend", 0);
        List<Store.Group> list = new ArrayList<>();
        for (Store.Group g : st.groups.values()) {
            // 0 asks for the recommended groups, 1 for the hot ones (most members first).
            if (g.isPublic && (kind != 0 || g.recommend)) {
                list.add(g);
            }
        }
        if (kind == 1) {
            Collections.sort(list, (a, b) -> b.members.size() - a.members.size());
        }
        int pageNo = Math.max(1, r.intParam("page", 1));
        int size = 10;
        Store.User u = me(r);
        JSONArray out = new JSONArray();
        for (Store.Group g : page(list, pageNo, size)) {
            out.add(groupJson(g, u));
        }
        return ok(obj("groups", out, "hasMore", pageNo * size < list.size(),
                "currentPage", String.valueOf(pageNo)), "ok");
    }

    private Reply searchGroups(Request r) {
        Store.User u = me(r);
        String kw = r.param("keyword", null);
        if (kw == null) {
            return no("请输入搜索内容");
        }
        JSONArray out = new JSONArray();
        for (Store.Group g : st.groups.values()) {
            boolean visible = g.isPublic || (u != null && g.members.contains(u.id));
            if (visible && (kw.equals(g.hxid) || kw.equals(g.id) || (g.name != null && g.name.contains(kw)))) {
                out.add(groupJson(g, u));
            }
        }
        return ok(obj("groups", out), out.isEmpty() ? "没有找到相关群" : "ok");
    }

    private Reply groupDetail(Request r, String key) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        Store.Group g = st.groupByAnyId(key);
        if (g == null) {
            return no("群不存在或已解散");
        }
        return ok(obj("group", groupJson(g, u)), "ok");
    }

    private Reply groupAction(Request r, String key, String action) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        Store.Group g = st.groupByAnyId(key);
        if (g == null) {
            return no("群不存在或已解散");
        }
        boolean member = g.members.contains(u.id);
        boolean owner = g.owner.equals(u.id);
        switch (action) {
            case "users": {
                if (!member && !g.isPublic) {
                    return no("你不在该群中");
                }
                JSONArray list = new JSONArray();
                for (String id : g.members) {
                    JSONObject o = userJson(st.users.get(id), u);
                    o.put("role", g.owner.equals(id) ? "owner" : "normal");
                    list.add(o);
                }
                return ok(obj("users", list), "ok");
            }
            case "addUsers": {
                if (!member) {
                    return no("你不在该群中");
                }
                if (!owner && !g.allowInvite) {
                    return no("只有群主可以邀请成员");
                }
                List<String> added = new ArrayList<>();
                for (String k : csv(r.param("members"))) {
                    Store.User m = st.userByAnyId(k);
                    if (m == null) {
                        return no("用户不存在：" + k);
                    }
                    if (!g.members.contains(m.id) && !added.contains(m.id)) {
                        added.add(m.id);
                    }
                }
                if (added.isEmpty()) {
                    return no("没有可添加的成员");
                }
                if (g.members.size() + added.size() > g.limit) {
                    return no("群成员已满");
                }
                g.members.addAll(added);
                g.exited.removeAll(added);
                emitGroup("group_members", g, u, "added", hxList(added));
                return ok("已邀请" + added.size() + "人入群");
            }
            case "deleteUsers": {
                if (!owner) {
                    return no("只有群主可以移除成员");
                }
                List<String> removed = new ArrayList<>();
                for (String k : csv(r.param("members"))) {
                    Store.User m = st.userByAnyId(k);
                    if (m != null && g.members.contains(m.id) && !m.id.equals(g.owner)) {
                        removed.add(m.id);
                    }
                }
                if (removed.isEmpty()) {
                    return no("没有可移除的成员");
                }
                g.members.removeAll(removed);
                g.exited.addAll(removed);
                emitGroup("group_members", g, u, "removed", hxList(removed));
                return ok("已移除" + removed.size() + "人");
            }
            case "quit": {
                if (!member) {
                    return no("你不在该群中");
                }
                if (owner) {
                    return no("群主不能退出群，请解散该群");
                }
                g.members.remove(u.id);
                g.exited.add(u.id);
                emitGroup("group_members", g, u, "removed", hxList(Collections.singletonList(u.id)));
                return ok("已退出该群");
            }
            case "delete": {
                if (!owner) {
                    return no("只有群主可以解散该群");
                }
                st.groups.remove(g.id);
                emitGroup("group_dismissed", g, u);
                return ok("群已解散");
            }
            case "join": {
                if (member) {
                    return no("你已经在该群中");
                }
                if (!g.isPublic) {
                    return no("该群不允许直接加入，请联系群成员邀请");
                }
                if (g.members.size() >= g.limit) {
                    return no("群成员已满");
                }
                g.members.add(u.id);
                g.exited.remove(u.id);
                emitGroup("group_members", g, u, "added", hxList(Collections.singletonList(u.id)), "reason", r.param("text", ""));
                return ok("已加入该群");
            }
            case "update":
                return updateGroup(r, g, owner);
            case "QRCode":
                if (!member) {
                    return no("你不在该群中");
                }
                return qrReply(QR_HOST + "group/" + g.hxid);
            default:
                return Reply.status(404, "未知接口");
        }
    }

    private Reply updateGroup(Request r, Store.Group g, boolean owner) {
        if (!owner) {
            return no("只有群主可以修改群资料");
        }
        boolean changed = false;
        if (r.params.containsKey("name")) {
            String name = r.param("name", null);
            if (name == null || name.length() > 30) {
                return no("群名称为1-30个字");
            }
            g.name = name;
            changed = true;
        }
        if (r.params.containsKey("description")) {
            g.description = r.param("description", "");
            changed = true;
        }
        Boolean b = flagParam(r, "is_public");
        if (b != null) {
            g.isPublic = b;
            changed = true;
        }
        b = flagParam(r, "allow_invite");
        if (b != null) {
            g.allowInvite = b;
            changed = true;
        }
        b = flagParam(r, "allow_be_friend");
        if (b != null) {
            g.allowBeFriend = b;
            changed = true;
        }
        return changed ? ok("修改成功") : no("没有要修改的内容");
    }

    // ================================================================ red packets

    private Reply sendPacket(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        String type = r.param("type", "");
        String targetType = r.param("target_type", "");
        int number = r.intParam("number", 0);
        long amount;
        try {
            amount = Long.parseLong(r.param("amount", "0"));
            if (type.equals("multi_single")) {
                // Equal shares: the total is the single amount times the count.
                amount = Long.parseLong(r.param("single_amount", "0")) * number;
            }
        } catch (NumberFormatException e) {
            return no("金额格式不正确");
        }
        if (!type.equals("single") && !type.equals("multi_multi") && !type.equals("multi_single")) {
            return no("未知红包类型");
        }
        if (type.equals("single")) {
            number = 1;
        }
        if (number < 1 || number > 100) {
            return no("红包个数为1-100个");
        }
        if (amount <= 0 || amount < number) {
            return no("每个红包至少0.01元");
        }
        if (targetType.equals("user")) {
            Store.User to = st.userByAnyId(r.param("target_id", null));
            if (to == null || to == u) {
                return no("收红包的用户不存在");
            }
        } else if (targetType.equals("group")) {
            Store.Group g = st.groupByAnyId(r.param("target_id", null));
            if (g == null || !g.members.contains(u.id)) {
                return no("你不在该群中");
            }
        } else {
            return no("未知红包对象");
        }
        if (u.balance < amount) {
            return no("余额不足，当前余额" + yuan(u.balance) + "元");
        }
        Store.Packet p = st.newPacket();
        p.sender = u.id;
        p.targetType = targetType;
        p.targetId = targetType.equals("user") ? st.userByAnyId(r.param("target_id")).id
                : st.groupByAnyId(r.param("target_id")).id;
        p.type = type;
        p.message = r.param("message", "");
        p.amount = amount;
        p.number = number;
        p.expires = p.created + PACKET_TTL;
        p.shares.addAll(split(amount, number, type.equals("multi_multi")));
        return ok(obj("payurl", st.root + "api/v0100/red_packet/" + p.id + "/pay", "packet_id", p.id,
                "balance", yuan(u.balance)), "红包已发出");
    }

    /** Splits cents over count shares: equal, or at random (each at least one cent). */
    private List<Long> split(long amount, int count, boolean random) {
        List<Long> out = new ArrayList<>();
        long left = amount;
        for (int i = count; i > 1; i--) {
            long share;
            if (random) {
                // At most twice the mean of what is left, and one cent kept for each other share.
                long max = Math.min(left - (i - 1), Math.max(1, 2 * left / i));
                share = 1 + (long) (st.random.nextDouble() * max);
                share = Math.min(share, max);
            } else {
                share = amount / count;
            }
            out.add(share);
            left -= share;
        }
        out.add(left);
        return out;
    }

    /** After expiry the shares nobody took of a paid packet go back to the sender. */
    private void settle(Store.Packet p) {
        if (!p.settled && p.paid && System.currentTimeMillis() > p.expires) {
            long rest = 0;
            for (long s : p.shares) {
                rest += s;
            }
            p.shares.clear();
            st.users.get(p.sender).balance += rest;
            p.settled = true;
        }
    }

    private boolean mayOpen(Store.Packet p, Store.User u) {
        if (p.targetType.equals("user")) {
            return p.targetId.equals(u.id);
        }
        Store.Group g = st.groups.get(p.targetId);
        return g != null && g.members.contains(u.id);
    }

    private boolean took(Store.Packet p, Store.User u) {
        for (Store.Take t : p.taken) {
            if (t.user.equals(u.id)) {
                return true;
            }
        }
        return false;
    }

    private Reply validatePacket(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        Store.Packet p = st.packets.get(r.param("packet_id", ""));
        if (p == null) {
            return no("红包不存在");
        }
        settle(p);
        if (!mayOpen(p, u) && !p.sender.equals(u.id)) {
            return no("这个红包不是发给你的");
        }
        if (!p.paid) {
            return no("红包尚未支付");
        }
        String status;
        if (System.currentTimeMillis() > p.expires) {
            status = "3";
        } else if (p.shares.isEmpty() || took(p, u) || !mayOpen(p, u)) {
            // Nothing left for this user: the details are shown instead.
            status = "2";
        } else {
            status = "1";
        }
        return ok(obj("status", status), "ok");
    }

    private Reply receivePacket(Request r) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        Store.Packet p = st.packets.get(r.param("packet_id", ""));
        if (p == null) {
            return no("红包不存在");
        }
        settle(p);
        if (!mayOpen(p, u)) {
            return no("这个红包不是发给你的");
        }
        if (!p.paid) {
            return no("红包尚未支付");
        }
        if (took(p, u)) {
            return no("你已经领过这个红包了");
        }
        if (System.currentTimeMillis() > p.expires) {
            return no("红包已过期");
        }
        if (p.shares.isEmpty()) {
            return no("红包已被领完");
        }
        Store.Take t = new Store.Take();
        t.user = u.id;
        t.amount = p.shares.remove(0);
        p.taken.add(t);
        u.balance += t.amount;
        return ok(obj("amount", yuan(t.amount)), "领取成功");
    }

    private Reply queryPacket(Request r, String id) {
        Store.User u = me(r);
        if (u == null) {
            return denied();
        }
        Store.Packet p = st.packets.get(id);
        if (p == null) {
            return no("红包不存在");
        }
        settle(p);
        if (!mayOpen(p, u) && !p.sender.equals(u.id)) {
            return no("这个红包不是发给你的");
        }
        Store.User sender = st.users.get(p.sender);
        // The luckiest share is marked once the lucky packet is all taken or has expired.
        long best = -1;
        if (p.type.equals("multi_multi") && p.taken.size() > 1 && (p.shares.isEmpty() || p.settled)) {
            for (Store.Take t : p.taken) {
                best = Math.max(best, t.amount);
            }
        }
        JSONArray receivers = new JSONArray();
        boolean marked = false;
        for (Store.Take t : p.taken) {
            Store.User x = st.users.get(t.user);
            boolean lucky = !marked && t.amount == best;
            marked |= lucky;
            receivers.add(obj("username", x.name, "avatar", x.avatar, "amount", yuan(t.amount),
                    "is_lucky", lucky ? 1 : 0, "dateline", time(t.time)));
        }
        return ok(obj("packet", obj("amount", yuan(p.amount), "number", String.valueOf(p.number),
                        "message", p.message, "expired", flag(System.currentTimeMillis() > p.expires)),
                "sender", obj("username", sender.name, "avatar", sender.avatar),
                "receivers", receivers), "ok");
    }

    /** The cashier page a sent packet's payurl opens: a billing stand-in, it takes no payment. */
    private Reply payPage(String id) {
        Store.Packet p = st.packets.get(id);
        if (p == null) {
            return Reply.status(404, "红包不存在");
        }
        Store.User sender = st.users.get(p.sender);
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head>"
                + "<body><h3>红包 #" + p.id + "</h3><p id=\"amount\">" + yuan(p.amount) + " 元 / "
                + p.number + " 个</p><p>" + esc(p.message) + "</p><p id=\"state\">" + (p.paid ? "已支付" : "未支付")
                + "，余额 " + yuan(sender.balance) + " 元</p><p id=\"packet_id\" data-id=\"" + p.id + "\"></p></body></html>");
    }

    // ================================================================ products

    private Reply products(Request r, String listKey, String storeKey) {
        String hash = r.param("hash_key", null);
        Store.User owner = null;
        for (Store.User x : st.users.values()) {
            if (x.hashkey.equals(hash)) {
                owner = x;
            }
        }
        if (owner == null) {
            return no("请先登录");
        }
        List<Object> all = new ArrayList<>(st.seedArray(listKey));
        int pageNo = Math.max(1, r.intParam("page", 1));
        int size = 6;
        JSONObject store = st.seedObject(storeKey);
        return ok(obj("goods_list", page(all, pageNo, size),
                "store_info", obj("store_name", store.getString("store_name")),
                "page_total", obj("hasmore", pageNo * size < all.size()),
                "page", String.valueOf(pageNo)), "ok");
    }
}
