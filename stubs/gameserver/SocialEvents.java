// Social events of the game-server stand-in: buddies, blocks, search by unique id, chat and inbox, leaderboard, requests and
// their answers, chips sent as requests, table and Facebook-friend invites, profiles, avatars, refer codes, and the
// profile-picture upload over HTTP.
package gameserver;

import static gameserver.GameServer.arr;
import static gameserver.GameServer.obj;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class SocialEvents {
    static final int ERR_USER = 2101, ERR_REQUEST = 2102, LEADERS = 50;
    private final Lobby lobby;
    /** Uploaded pictures by path, served back to the image loader. */
    private final Map<String, byte[]> pictures = new HashMap<>();

    SocialEvents(Lobby lobby) {
        this.lobby = lobby;
    }

    void register(Map<String, GameServer.Event> events) {
        events.put("RF", this::buddies);
        events.put("BUL", (s, d) -> s.ok("BUL", cards(s.user.blocked)));
        events.put("IU", this::search);
        events.put("AB", this::addBuddy);
        events.put("RB", this::removeBuddy);
        events.put("BU", (s, d) -> block(s, d, true));
        events.put("UBU", (s, d) -> block(s, d, false));
        events.put("GCTH", this::history);
        events.put("PC", this::chat);
        events.put("GGCH", this::conversations);
        events.put("GCMC", (s, d) -> s.ok("GCMC", obj("ct", lobby.unread(s.user))));
        events.put("DCM", this::deleteConversation);
        events.put("LB", this::leaderboard);
        events.put("NRC", (s, d) -> s.ok("NRC", obj("ct", lobby.requestsFor(s.user).size())));
        events.put("NRD", (s, d) -> s.ok("NRD", obj("requests", arr(lobby.requestsFor(s.user)), "sent", new JSONArray())));
        events.put("HALLR", this::answer);
        events.put("SCFB", this::sendChips);
        events.put("MJTR", this::invite);
        events.put("MP", this::profile);
        events.put("EN", this::rename);
        events.put("AA", this::avatars);
        events.put("PA", this::buyAvatar);
        events.put("UA", (s, d) -> {
            s.user.pic = d.optString("AvatarImage");
            s.ok("UA", obj("pp", s.user.pic));
        });
        events.put("IFOFS", this::referInfo);
        events.put("IFRC", this::redeem);
        events.put("IFTRACK", (s, d) -> { });
        events.put("IFBF", this::inviteFriends);
    }

    /** A player as the buddy, blocked and leaderboard lists show one. */
    JSONObject card(User u) {
        return obj("_id", u.uid, "un", u.name, "pp", u.pic, "Chips", u.chips, "fid", u.fid, "det", "android",
                "flags", obj("_io", u.online() ? 1 : 0), "counters", obj("lvc", u.level));
    }

    JSONArray cards(Iterable<String> uids) {
        JSONArray a = new JSONArray();
        for (String id : uids) if (lobby.users.containsKey(id)) a.put(card(lobby.users.get(id)));
        return a;
    }

    /** RF: every buddy {ff:[card]} and whom chips were sent to {sent:[uid]}. */
    void buddies(Session s, JSONObject d) {
        s.ok("RF", obj("ff", cards(s.user.buddies), "sent", arr(s.user.chipsSent)));
    }

    /** IU {unique_id}: the player with this unique id {pp,_id,un,_if}, not oneself. */
    void search(Session s, JSONObject d) {
        for (User u : lobby.users.values())
            if (u != s.user && u.referCode.equalsIgnoreCase(d.optString("unique_id").trim())) {
                s.ok("IU", arr(List.of(obj("pp", u.pic, "_id", u.uid, "un", u.name, "_if", s.user.buddies.contains(u.uid) ? 1 : 0))));
                return;
            }
        s.fail("IU", "Invalid Unique Id!", ERR_USER);
    }

    /** AB {BuId}: a buddy request to that player, once, unless already buddies or blocked by them. */
    void addBuddy(Session s, JSONObject d) {
        User u = lobby.users.get(d.optString("BuId"));
        if (u == null || u == s.user || u.buddies.contains(s.user.uid) || u.blocked.contains(s.user.uid)) {
            s.fail("AB", "You cannot add this player as a buddy.", ERR_USER);
            return;
        }
        if (pending(u, "buddyReq", s.user) == null) lobby.request(u, "buddyReq", s.user);
        s.send("AB", true, new JSONObject(), "Friend request sent.", 0);
    }

    JSONObject pending(User to, String t, User from) {
        for (JSONObject r : lobby.requestsFor(to)) if (r.optString("t").equals(t) && r.optString("s").equals(from.uid)) return r;
        return null;
    }

    /** RB {BuId}: both stop being buddies. */
    void removeBuddy(Session s, JSONObject d) {
        User u = lobby.users.get(d.optString("BuId"));
        if (u == null || !s.user.buddies.remove(u.uid)) {
            s.fail("RB", "This player is not in your buddy list.", ERR_USER);
            return;
        }
        u.buddies.remove(s.user.uid);
        s.send("RB", true, new JSONObject(), "Buddy removed.", 0);
    }

    /** BU/UBU {BuId}: blocks (ending the buddyship) or unblocks a player. */
    void block(Session s, JSONObject d, boolean block) {
        String en = block ? "BU" : "UBU";
        User u = lobby.users.get(d.optString("BuId"));
        if (u == null || u == s.user || block == s.user.blocked.contains(u.uid)) {
            s.fail(en, block ? "You cannot block this player." : "This player is not blocked.", ERR_USER);
            return;
        }
        if (block) {
            s.user.blocked.add(u.uid);
            s.user.buddies.remove(u.uid);
            u.buddies.remove(s.user.uid);
        } else {
            s.user.blocked.remove(u.uid);
        }
        s.send(en, true, new JSONObject(), block ? "Player blocked." : "Player unblocked.", 0);
    }

    boolean between(JSONObject m, User a, String b) {
        String fu = m.optString("fu"), tu = m.optString("tu");
        return fu.equals(a.uid) && tu.equals(b) || fu.equals(b) && tu.equals(a.uid);
    }

    /** GCTH {fu}: the conversation with that player, newest first {fu,fun,m,cd,pp}; their lines count as read. */
    void history(Session s, JSONObject d) throws Exception {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject m : lobby.messages)
            if (between(m, s.user, d.optString("fu"))) {
                if (m.optString("tu").equals(s.user.uid)) m.put("_iv", 1);
                lines.add(0, m);
            }
        s.ok("GCTH", arr(lines));
    }

    /** PC {tu,m}: a chat line, kept and passed on live {fuid,fun,m,pp}; an empty line or a blocked sender is refused. */
    void chat(Session s, JSONObject d) {
        User u = lobby.users.get(d.optString("tu"));
        String m = d.optString("m").trim();
        if (u == null || u == s.user || m.isEmpty() || u.blocked.contains(s.user.uid)) {
            s.fail("PC", "Your message could not be sent.", ERR_USER);
            return;
        }
        lobby.messages.add(obj("fu", s.user.uid, "tu", u.uid, "fun", s.user.name, "m", m, "pp", s.user.pic, "cd", Lobby.now(), "_iv", 0));
        if (u.online()) u.session.ok("PC", obj("fuid", s.user.uid, "fun", s.user.name, "m", m, "pp", s.user.pic));
    }

    /** GGCH: one row per conversation partner, latest line first {_id,fun,m,pp,cd,_iv: 0 when any of their lines is unread}. */
    void conversations(Session s, JSONObject d) throws Exception {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (int i = lobby.messages.size() - 1; i >= 0; i--) {
            JSONObject m = lobby.messages.get(i);
            String with = m.optString("fu").equals(s.user.uid) ? m.optString("tu") : m.optString("fu");
            if (!between(m, s.user, with) || !lobby.users.containsKey(with)) continue;
            User u = lobby.users.get(with);
            JSONObject row = rows.computeIfAbsent(with, k -> obj("_id", u.uid, "fun", u.name, "m", m.optString("m"), "pp", u.pic, "cd", m.optString("cd"), "_iv", 1));
            if (m.optString("tu").equals(s.user.uid) && m.optInt("_iv") == 0) row.put("_iv", 0);
        }
        s.ok("GGCH", arr(rows.values()));
    }

    /** DCM {_id}: deletes the conversation with that player. */
    void deleteConversation(Session s, JSONObject d) {
        lobby.messages.removeIf(m -> between(m, s.user, d.optString("_id")));
        s.ok("DCM", new JSONObject());
    }

    /** LB {Filter: friend|global}: the richest players (or oneself and one's buddies), richest first. */
    void leaderboard(Session s, JSONObject d) {
        List<User> list = new ArrayList<>();
        if (d.optString("Filter").equals("friend")) {
            list.add(s.user);
            for (String id : s.user.buddies) if (lobby.users.containsKey(id)) list.add(lobby.users.get(id));
        } else {
            list.addAll(lobby.users.values());
        }
        list.sort(Comparator.comparingLong((User u) -> u.chips).reversed());
        JSONArray a = new JSONArray();
        for (User u : list.subList(0, Math.min(LEADERS, list.size()))) a.put(card(u));
        s.ok("LB", a);
    }

    /** HALLR {_id,accepted}: answers one's request: a buddy request makes both buddies, chips are credited, an invite gives its table {tbid}. */
    void answer(Session s, JSONObject d) {
        JSONObject r = null;
        for (JSONObject x : lobby.requestsFor(s.user)) if (x.optString("_id").equals(d.optString("_id"))) r = x;
        if (r == null) {
            s.fail("HALLR", "This request is no longer available.", ERR_REQUEST);
            return;
        }
        lobby.requests.remove(r);
        boolean yes = d.optInt("accepted") == 1;
        User from = lobby.users.get(r.optString("s"));
        JSONObject data = new JSONObject();
        switch (yes ? r.optString("t") : "") {
            case "buddyReq":
                if (from != null && !s.user.blocked.contains(from.uid)) {
                    s.user.buddies.add(from.uid);
                    from.buddies.add(s.user.uid);
                }
                break;
            case "send":
                lobby.credit(s.user, Lobby.GIFT_CHIPS, "GiftChips", false);
                break;
            case "joinTable":
                if (!lobby.tables.containsKey(r.optString("tbid"))) {
                    s.fail("HALLR", "This table is no longer available.", Lobby.ERR_NO_TABLE);
                    return;
                }
                data = obj("tbid", r.optString("tbid"));
                break;
            default:
                break;
        }
        if (r.optString("t").equals("buddyReq") && from != null && from.online()) from.session.ok("HBR", obj("t", yes ? 1 : 0, "un", s.user.name));
        s.ok("HALLR", data);
    }

    /** SCFB {to:[uid],reqId,t:send|ask}: chips sent (or asked for) through a request to each player. */
    void sendChips(Session s, JSONObject d) {
        JSONArray to = d.optJSONArray("to");
        String t = d.optString("t").equals("ask") ? "ask" : "send";
        for (int i = 0; to != null && i < to.length(); i++) {
            User u = lobby.users.get(to.optString(i));
            if (u == null || u == s.user || t.equals("send") && !s.user.chipsSent.add(u.uid)) continue;
            lobby.request(u, t, s.user, "reqId", d.optString("reqId"));
        }
    }

    /** MJTR {ReceiverIds:[uid],bv,tn}: invites players to the table one sits at. */
    void invite(Session s, JSONObject d) {
        Table t = s.user.table;
        JSONArray to = d.optJSONArray("ReceiverIds");
        if (t == null || to == null) {
            s.fail("MJTR", "You are not at a table.", Lobby.ERR_NO_TABLE);
            return;
        }
        for (int i = 0; i < to.length(); i++) {
            User u = lobby.users.get(to.optString(i));
            if (u != null && u != s.user) lobby.request(u, "joinTable", s.user, "tbid", t.id, "gt", t.gt, "bv", t.bv, "_ip", t.isPrivate ? 1 : 0, "tn", t.name);
        }
        s.ok("MJTR", new JSONObject());
    }

    /** MP {uid}: a player's account with the flags as the asking player sees them (buddy, asked, blocked). */
    void profile(Session s, JSONObject d) throws Exception {
        User u = lobby.users.get(d.optString("uid", s.user.uid));
        if (u == null) {
            s.fail("MP", "No such player.", ERR_USER);
            return;
        }
        JSONObject data = u.json(lobby);
        data.getJSONObject("flags").put("_if", s.user.buddies.contains(u.uid) ? 1 : 0).put("isBlocked", s.user.blocked.contains(u.uid) ? 1 : 0);
        data.put("isfreq", pending(u, "buddyReq", s.user) != null ? 1 : 0);
        s.ok("MP", data);
    }

    /** EN {un}: renames the player {name}. */
    void rename(Session s, JSONObject d) {
        String name = d.optString("un").trim();
        if (name.isEmpty()) {
            s.fail("EN", "Please enter your name.", ERR_USER);
            return;
        }
        s.user.name = name;
        s.ok("EN", obj("name", name));
    }

    /** AA: every avatar with its price and whether the player owns it {AvatarId,AvatarName,AvatarImage,AvatarPrice,IsPurchased}. */
    void avatars(Session s, JSONObject d) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject av : lobby.avatars)
            a.put(new JSONObject(av.toString()).put("IsPurchased", s.user.avatars.contains(av.optString("AvatarId")) ? 1 : 0));
        s.ok("AA", a);
    }

    /** PA {AvatarId}: buys an avatar for its price {uc: chips left}. */
    void buyAvatar(Session s, JSONObject d) {
        JSONObject av = null;
        for (JSONObject x : lobby.avatars) if (x.optString("AvatarId").equals(d.optString("AvatarId"))) av = x;
        long price = av == null ? 0 : av.optLong("AvatarPrice");
        if (av == null || s.user.avatars.contains(av.optString("AvatarId")) || s.user.chips < price) {
            s.fail("PA", av == null ? "No such avatar." : "You cannot buy this avatar.", Lobby.ERR_CHIPS);
            return;
        }
        s.user.avatars.add(av.optString("AvatarId"));
        if (price > 0) lobby.credit(s.user, -price, "AvatarPurchase", false);
        s.ok("PA", obj("uc", s.user.chips));
    }

    /** IFOFS: one's refer code, the share text and link, the reward and whether a friend's code may still be redeemed. */
    void referInfo(Session s, JSONObject d) {
        String link = "https://play.google.com/store/apps/details?id=com.welritia.indianrummy&referrer=utm_content%3D" + s.user.referCode;
        s.send("IFOFS", true, obj("link", link, "rChips", Lobby.REFER_CHIPS, "rfc", s.user.referCode, "redeemed", s.user.redeemedCode ? 0 : 1),
                "Join me at the rummy table! Use my code " + s.user.referCode + " to get " + Lobby.REFER_CHIPS + " free chips: " + link, 0);
    }

    /** IFRC {frfc}: redeems a friend's code once: both get the reward, the friend is told by a request {msg,flg: 1 done, 0 refused}. */
    void redeem(Session s, JSONObject d) {
        User owner = null;
        for (User u : lobby.users.values()) if (u.referCode.equalsIgnoreCase(d.optString("frfc").trim())) owner = u;
        String refused = owner == null ? "Invalid refer code." : owner == s.user ? "You cannot redeem your own code."
                : s.user.redeemedCode ? "You have already redeemed a refer code." : null;
        if (refused != null) {
            s.ok("IFRC", obj("msg", refused, "flg", 0));
            return;
        }
        s.user.redeemedCode = true;
        s.ok("IFRC", obj("msg", "You got " + Lobby.REFER_CHIPS + " chips!", "flg", 1));
        lobby.credit(s.user, Lobby.REFER_CHIPS, "ReferBonus", false);
        lobby.credit(owner, Lobby.REFER_CHIPS, "ReferBonus", false);
        lobby.request(owner, "invitefriend", s.user, "rChips", Lobby.REFER_CHIPS);
    }

    /** IFBF {id,friendsArr:[fid]}: Facebook friends invited; the first invite of a friend counts. */
    void inviteFriends(Session s, JSONObject d) {
        JSONArray friends = d.optJSONArray("friendsArr");
        for (int i = 0; friends != null && i < friends.length(); i++)
            if (!lobby.byFid.containsKey(friends.optString(i))) lobby.invitedBy.putIfAbsent(friends.optString(i), s.user.uid);
    }

    /** POST /upload?uid=: the raw picture becomes the player's picture {flag,data:{pp}}; GET /uploads/... serves it back. */
    void upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes(), out;
        String query = ex.getRequestURI().getQuery();
        int status = 200;
        synchronized (lobby) {
            if (ex.getRequestMethod().equals("GET")) {
                out = pictures.getOrDefault(ex.getRequestURI().getPath().substring(1), new byte[0]);
                status = out.length == 0 ? 404 : 200;
            } else {
                User u = query != null && query.startsWith("uid=") ? lobby.users.get(query.substring(4)) : null;
                JSONObject reply = obj("flag", false, "msg", "No picture or no such player.");
                if (u != null && body.length > 0) {
                    u.pic = "uploads/" + u.uid + "-" + (pictures.size() + 1) + ".jpg";
                    pictures.put(u.pic, body);
                    reply = obj("flag", true, "data", obj("pp", u.pic));
                }
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    }
}
