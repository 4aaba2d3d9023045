/*
 * Stand-in for the app's backend (not the real service): the in-memory state of the local backend
 * stand-in (accounts, tokens, SMS codes, friends, labels, groups, red packets, uploads) and the
 * seed content a server holds (ads, menus, about settings, page titles, system messages, products,
 * sample users and groups), loaded from stubs/seed.json.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Store {

    static class User {
        String id;
        String mobile;
        String account;
        String password;
        String name;
        Integer gender;
        String avatar;
        String signature;
        String hxUser;
        String hxPass;
        String hashkey;
        String qrcode;
        boolean profileDone;
        long balance;
        long created = System.currentTimeMillis();
        /** platform -> openid of third-party logins bound to this account. */
        final Map<String, String> openIds = new HashMap<>();
        /** friend user id -> the relation as this user sees it. */
        final Map<String, Friend> friends = new LinkedHashMap<>();
        /** label id -> label, owned by this user. */
        final Map<String, Label> labels = new LinkedHashMap<>();
        /** ids of system messages this user has read. */
        final Set<String> readMessages = new LinkedHashSet<>();
    }

    static class Friend {
        String remark;
        boolean favorite;
        long since = System.currentTimeMillis();
    }

    static class Label {
        String id;
        String name;
        final Set<String> members = new LinkedHashSet<>();
    }

    static class FriendRequest {
        String payload;
        String from;
        String to;
        String text;
        long time = System.currentTimeMillis();
    }

    static class Group {
        String id;
        String hxid;
        String name;
        String avatar;
        String description;
        String kind;
        String owner;
        boolean isPublic;
        boolean allowInvite;
        boolean allowBeFriend;
        boolean recommend;
        int limit = 500;
        final List<String> members = new ArrayList<>();
        final Set<String> exited = new LinkedHashSet<>();
    }

    static class Packet {
        String id;
        String sender;
        String targetType;
        String targetId;
        String type;
        String message;
        long amount;
        int number;
        long created = System.currentTimeMillis();
        long expires;
        boolean settled;
        /** The cashier stand-in takes no payment, so this stays false unless a test sets it. */
        boolean paid;
        /** Shares not yet taken, in the order they are handed out. */
        final List<Long> shares = new ArrayList<>();
        final List<Take> taken = new ArrayList<>();
    }

    static class Take {
        String user;
        long amount;
        long time = System.currentTimeMillis();
    }

    static class Upload {
        String id;
        String type;
        String contentType;
        byte[] data;
        String owner;
    }

    static class Code {
        String code;
        String scene;
        long expires;
    }

    final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** one-use tokens for a password change: token -> user id. */
    final Map<String, String> passTokens = new HashMap<>();
    /** pending third-party bindings: payload -> "platform\nopenid". */
    final Map<String, String> bindPayloads = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, FriendRequest> requests = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Packet> packets = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();

    JSONObject seed = new JSONObject();
    /** Seconds since the epoch when the seed content was loaded: the menus' update time. */
    long seedTime;
    String root;

    private int nextUser = 10001;
    private int nextGroup = 501;
    private int nextPacket = 1;
    private int nextLabel = 1;
    private int nextUpload = 1;

    Store(String root) {
        this.root = root;
    }

    // ---------------------------------------------------------------- seed

    /** Reads stubs/seed.json from the working directory, else seed.json from the class path. */
    void loadSeed() {
        String text = null;
        File file = new File("stubs/seed.json");
        try {
            if (file.isFile()) {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } else {
                for (String name : new String[]{"seed.json", "stubserver/seed.json"}) {
                    InputStream in = Store.class.getClassLoader().getResourceAsStream(name);
                    if (in != null) {
                        try {
                            text = new String(Request.readAll(in), StandardCharsets.UTF_8);
                        } finally {
                            in.close();
                        }
                        break;
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("[stubserver] seed not read: " + e);
        }
        seedTime = System.currentTimeMillis() / 1000;
        if (text == null) {
            System.out.println("[stubserver] no seed.json found; starting empty");
            return;
        }
        // "{server}" in the seed stands for this server's root URL.
        seed = JSON.parseObject(text.replace("{server}", root));
        JSONArray su = seed.getJSONArray("users");
        if (su != null) {
            for (int i = 0; i < su.size(); i++) {
                JSONObject o = su.getJSONObject(i);
                User u = newUser(o.getString("mobile"));
                u.account = o.getString("account");
                u.password = o.getString("password");
                u.name = o.getString("name");
                u.gender = o.getInteger("gender");
                u.signature = o.getString("signature");
                u.avatar = o.getString("avatar");
                u.profileDone = true;
            }
        }
        JSONArray sf = seed.getJSONArray("friendships");
        for (int i = 0; sf != null && i < sf.size(); i++) {
            User a = userByMobile(sf.getJSONArray(i).getString(0));
            User b = userByMobile(sf.getJSONArray(i).getString(1));
            if (a != null && b != null && a != b) {
                a.friends.put(b.id, new Friend());
                b.friends.put(a.id, new Friend());
            }
        }
        JSONArray sg = seed.getJSONArray("groups");
        if (sg != null) {
            for (int i = 0; i < sg.size(); i++) {
                JSONObject o = sg.getJSONObject(i);
                User owner = userByMobile(o.getString("owner"));
                if (owner == null) {
                    continue;
                }
                Group g = newGroup(owner);
                g.name = o.getString("name");
                g.description = o.getString("description");
                g.avatar = o.getString("avatar");
                g.isPublic = o.getBooleanValue("is_public");
                g.allowInvite = o.getBooleanValue("allow_invite");
                g.allowBeFriend = o.getBooleanValue("allow_be_friend");
                g.recommend = o.getBooleanValue("is_recommend");
                JSONArray ms = o.getJSONArray("members");
                for (int j = 0; ms != null && j < ms.size(); j++) {
                    User m = userByMobile(ms.getString(j));
                    if (m != null && !g.members.contains(m.id)) {
                        g.members.add(m.id);
                    }
                }
            }
        }
    }

    JSONArray seedArray(String key) {
        JSONArray a = seed.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    JSONObject seedObject(String key) {
        JSONObject o = seed.getJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    // ---------------------------------------------------------------- makers

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    User newUser(String mobile) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.mobile = mobile;
        u.hxUser = "hm" + u.id;
        u.hxPass = randomHex(8);
        u.hashkey = randomHex(16);
        u.qrcode = randomHex(8);
        u.balance = seed.getLongValue("initialBalance");
        users.put(u.id, u);
        return u;
    }

    Group newGroup(User owner) {
        Group g = new Group();
        g.id = String.valueOf(nextGroup++);
        g.hxid = String.valueOf(260000000000L + Long.parseLong(g.id));
        g.owner = owner.id;
        g.members.add(owner.id);
        groups.put(g.id, g);
        return g;
    }

    Packet newPacket() {
        Packet p = new Packet();
        p.id = String.valueOf(nextPacket++);
        packets.put(p.id, p);
        return p;
    }

    Label newLabel(User owner, String name) {
        Label l = new Label();
        l.id = String.valueOf(nextLabel++);
        l.name = name;
        owner.labels.put(l.id, l);
        return l;
    }

    Upload newUpload() {
        Upload up = new Upload();
        up.id = "f" + (nextUpload++) + randomHex(4);
        uploads.put(up.id, up);
        return up;
    }

    String issueToken(User u) {
        String t = randomHex(20);
        tokens.put(t, u.id);
        return t;
    }

    // ---------------------------------------------------------------- lookups

    User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User userByMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    User userByAccount(String account) {
        if (account == null) {
            return null;
        }
        for (User u : users.values()) {
            if (account.equalsIgnoreCase(u.account)) {
                return u;
            }
        }
        return null;
    }

    User userByHx(String hx) {
        if (hx == null) {
            return null;
        }
        for (User u : users.values()) {
            if (hx.equalsIgnoreCase(u.hxUser)) {
                return u;
            }
        }
        return null;
    }

    User userByQr(String qr) {
        if (qr == null) {
            return null;
        }
        for (User u : users.values()) {
            if (qr.equals(u.qrcode)) {
                return u;
            }
        }
        return null;
    }

    /** A user named by server id, chat id or QR card code, as the app passes any of them. */
    User userByAnyId(String key) {
        if (key == null) {
            return null;
        }
        User u = users.get(key.trim());
        if (u == null) {
            u = userByHx(key.trim());
        }
        return u != null ? u : userByQr(key.trim());
    }

    User userByOpenId(String platform, String openid) {
        for (User u : users.values()) {
            if (openid != null && openid.equals(u.openIds.get(platform))) {
                return u;
            }
        }
        return null;
    }

    /** A group named by server id or by chat id. */
    Group groupByAnyId(String key) {
        if (key == null) {
            return null;
        }
        Group g = groups.get(key.trim());
        if (g != null) {
            return g;
        }
        for (Group x : groups.values()) {
            if (x.hxid.equals(key.trim())) {
                return x;
            }
        }
        return null;
    }
}
