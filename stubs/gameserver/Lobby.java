// In-memory state of the game-server stand-in: users, table categories and boot values, tables, gift codes, feedback, requests, chat lines, avatars, and the config it serves.
package gameserver;

import static gameserver.GameServer.arr;
import static gameserver.GameServer.obj;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class Lobby {
    static final int ERR_SUSPENDED = 1005, ERR_NOT_LOGGED_IN = 2001, ERR_CHIPS = 2002, ERR_NO_TABLE = 2003,
            ERR_BOOT = 2004, ERR_GIFT_CODE = 2005, ERR_BONUS_TAKEN = 2006;
    static final long START_CHIPS = 10000, FB_BONUS = 5000, DAILY_BONUS = 500, FRIEND_BONUS = 100, PLAY_MULT = 10,
            SERVICE_CHARGE = 10, GIFT_CHIPS = 500, REFER_CHIPS = 1000, INVITE_LIMIT = 50;
    static final String NORMAL = "normal", BET = "BetMode", DEAL = "DealMode", POOL = "PoolMode", QUICK = "QMode", PRIVATE = "private";
    static final String[] VIP_NAMES = {"Garnet", "Coral", "Pearl", "Topaz", "Cat's Eye", "Yellow Sapphire", "Blue Sapphire", "Emerald", "Ruby", "Diamond"};
    static final long[] VIP_POINTS = {0, 100, 500, 1000, 2500, 5000, 10000, 25000, 50000, 100000};

    /** A classic table category; feature 1 marks VIP. */
    record Category(String id, String name, int feature, long... bvs) {
    }

    final List<Category> categories = List.of(new Category("c1", "Newbie", 0, 10, 20, 50),
            new Category("c2", "Amateur", 0, 100, 200, 500), new Category("c3", "Pro", 0, 2000, 5000),
            new Category("c4", "VIP", 1, 1000, 5000));
    final Map<String, long[]> bootValues = Map.of(BET, new long[]{50, 100, 500, 1000, 5000}, DEAL, new long[]{100, 500, 1000, 20000},
            POOL, new long[]{100, 500, 1000, 20000}, QUICK, new long[]{10, 50, 100, 500}, PRIVATE, new long[]{100, 500, 1000, 5000, 10000});
    final List<String> chatPhrases = List.of("Hello!", "Good luck!", "Well played!", "Nice move!", "Hurry up!", "Thank you!", "Bye!");
    final Map<String, long[]> giftCodes = new HashMap<>(Map.of("WELCOME", new long[]{1000, 10}));
    final Set<String> redeemed = new HashSet<>();
    final List<JSONObject> feedback = new ArrayList<>();
    /** Every HP (purchase report) received, as sent. */
    final List<JSONObject> purchases = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>(), byDevice = new HashMap<>(), byFid = new HashMap<>();
    final Map<String, Table> tables = new LinkedHashMap<>();
    private int nextUser = 1, nextTable = 1001;
    /** Config values under the AppUtils field that keeps each: the server's app version, force update, Facebook-login chips, daily reminder (UTC). */
    final Map<String, Object> settings = new ConcurrentHashMap<>(Map.of("sessionId", "5.8", "isTutorial", false, "zoneTime", FB_BONUS,
            "dailyNotificationTime", "2020-01-01T14:30:00"));
    /** The planned maintenance window in epoch millis (0: none). */
    volatile long maintenanceFrom, maintenanceTo;
    /** Requests (buddy, chips, table invite, refer reward) {_id,t,to,s,un,sn,pp,sp,spp,sfid,cd,jcd,...} and chat lines {fu,tu,fun,m,pp,cd,_iv}. */
    final List<JSONObject> requests = new ArrayList<>(), messages = new ArrayList<>();
    final List<JSONObject> avatars = List.of(avatar("a1", "Rookie", 0), avatar("a2", "Ace", 0), avatar("a3", "King", 500), avatar("a4", "Queen", 2000), avatar("a5", "Maharaja", 50000));
    private int nextRequest = 1;
    /** Invited Facebook ids and who invited them. */
    final Map<String, String> invitedBy = new HashMap<>();
    /** How far the stand-in's clock runs ahead of the machine's (GameServer.advance). */
    Duration ahead = Duration.ZERO;
    final BonusEvents bonuses = new BonusEvents(this);

    LocalDateTime clock() {
        return LocalDateTime.now().plus(ahead);
    }

    static JSONObject avatar(String id, String name, long price) {
        return obj("AvatarId", id, "AvatarName", name, "AvatarImage", "uploads/avatars/" + id + ".png", "AvatarPrice", price);
    }

    static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
    }

    /** A request of type t from one user to another, with the sender's name and picture under each name the screens read; the receiver is told: a table invite as a challenge (NNTF, which the client counts one up), then the new count (NRC). */
    JSONObject request(User to, String t, User from, Object... kv) {
        Object[] base = {"_id", "r" + nextRequest++, "t", t, "to", to.uid, "s", from.uid, "un", from.name, "sn", from.name,
                "pp", from.pic, "sp", from.pic, "spp", from.pic, "sfid", from.fid, "cd", now(), "jcd", now()};
        Object[] all = Arrays.copyOf(base, base.length + kv.length);
        System.arraycopy(kv, 0, all, base.length, kv.length);
        JSONObject r = obj(all);
        requests.add(r);
        if (t.equals("joinTable") && to.online() && to.challenges) to.session.ok("NNTF", r);
        if (to.online()) to.session.ok("NRC", obj("ct", requestsFor(to).size()));
        return r;
    }

    /** A Facebook player a user invited (IFBF) logs in for the first time: the inviter gets the invite reward and an "ifs" notice. */
    void arrived(User u) {
        User inviter = users.get(invitedBy.remove(u.fid));
        if (inviter == null || inviter == u) return;
        credit(inviter, REFER_CHIPS, "InviteBonus", false);
        request(inviter, "ifs", u);
    }

    List<JSONObject> requestsFor(User u) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : requests) if (r.optString("to").equals(u.uid)) list.add(r);
        return list;
    }

    int unread(User u) {
        int n = 0;
        for (JSONObject m : messages) if (m.optString("tu").equals(u.uid) && m.optInt("_iv") == 0) n++;
        return n;
    }

    User newUser(String name) {
        String uid = "u" + nextUser++;
        User u = new User(uid, name.isEmpty() ? "Guest" + uid.substring(1) : name, START_CHIPS);
        users.put(uid, u);
        return u;
    }

    void attach(Session s, User u) {
        if (s.user != null && s.user != u) detach(s);
        if (u.session != null && u.session != s) {
            if (!u.session.device.equals(s.device)) u.session.ok("NCC", new JSONObject());
            u.session.user = null;
        }
        u.session = s;
        s.user = u;
    }

    void detach(Session s) {
        if (s.user != null && s.user.session == s) s.user.session = null;
        s.user = null;
    }

    List<User> onlineBuddies(User u) {
        List<User> list = new ArrayList<>();
        for (String id : u.buddies) if (users.containsKey(id) && users.get(id).online()) list.add(users.get(id));
        return list;
    }

    /** Changes chips or coins, records the change and pushes UC or UCO to the user's session. */
    void credit(User u, long delta, String type, boolean coin) {
        long after = record(u, delta, type, coin);
        if (u.session != null) u.session.ok(coin ? "UCO" : "UC", coin ? obj("Coins", after) : obj("Chips", after, "t", type));
    }

    /** Changes chips or coins and records the change, for a change the client counts itself; answers the new amount. */
    long record(User u, long delta, String type, boolean coin) {
        long before = coin ? u.coins : u.chips, after = before + delta;
        if (coin) u.coins = after;
        else u.mostChips = Math.max(u.mostChips, u.chips = after);
        u.history.add(0, obj("c", String.valueOf(delta), "tp", type, "pc", String.valueOf(before), "tc", String.valueOf(after), "isCoin", coin ? 1 : 0));
        return after;
    }

    Category category(String catid, long bv) {
        for (Category c : categories) if (c.id.equals(catid)) return c;
        for (Category c : categories) for (long b : c.bvs) if (b == bv) return c;
        return null;
    }

    static boolean contains(long[] values, long v) {
        for (long x : values) if (x == v) return true;
        return false;
    }

    /** A public table of this game type, category and boot value with a free seat, made when there is none. */
    Table open(String gt, String catid, long bv) {
        for (Table t : tables.values())
            if (!t.isPrivate && t.gt.equals(gt) && t.catid.equals(catid) && t.bv == bv && t.freeSeat() >= 0) return t;
        Category c = category(catid, bv);
        String gut = gt.equals(NORMAL) && c != null ? c.name : gt.equals(POOL) ? (bv >= 500 ? "201" : "101") : gt.replace("Mode", "");
        return create(gt, gut, catid, gut + " " + bv, bv, false);
    }

    Table create(String gt, String gut, String catid, String name, long bv, boolean isPrivate) {
        Table t = new Table(String.valueOf(nextTable++), gt, gut, catid, name, bv, isPrivate);
        tables.put(t.id, t);
        return t;
    }

    void sit(User u, Table t, int si) {
        leave(u);
        t.seats[si] = u;
        u.table = t;
        u.seat = si;
    }

    void leave(User u) {
        if (u.table == null) return;
        u.table.seats[u.seat] = null;
        if (u.table.players() == 0) tables.remove(u.table.id);
        u.table = null;
        u.seat = -1;
    }

    int vipIndex(int points) {
        int i = 0;
        while (i + 1 < VIP_POINTS.length && points >= VIP_POINTS[i + 1]) i++;
        return i;
    }

    JSONObject benefits(int i) {
        return obj("chips_purchase", i * 5, "coins_purchase", i * 5, "send_chips", i * 2, "daily_reward", i * 5, "magic_box", i * 3);
    }

    /** The player's VIP level {lvl: 0 for the first,name,points: next level's threshold,cp}. */
    JSONObject vipLevel(int points) {
        int i = vipIndex(points);
        return obj("lvl", i, "name", VIP_NAMES[i], "points", VIP_POINTS[Math.min(i + 1, VIP_POINTS.length - 1)], "cp", points);
    }

    /** Every VIP level with its threshold and benefits (GVT). */
    JSONArray vipLevels() {
        JSONArray a = new JSONArray();
        for (int i = 0; i < VIP_NAMES.length; i++)
            a.put(obj("lvl", i, "name", VIP_NAMES[i], "points", VIP_POINTS[i], "target", VIP_POINTS[i], "benefits", benefits(i)));
        return a;
    }

    JSONObject vipUpdate(User u) {
        return obj("vip", u.vipPoints > 0 ? 1 : 0, "vip_lvls", vipLevel(u.vipPoints), "benefits", benefits(vipIndex(u.vipPoints)));
    }

    /** Today's daily-bonus state: streak day (1-5), claimed flag and the amounts. */
    JSONObject dailyBonus(User u) {
        LocalDate today = clock().toLocalDate();
        boolean claimed = today.equals(u.bonusDate);
        int day = claimed ? u.bonusDay : u.bonusDate != null && u.bonusDate.plusDays(1).equals(today) ? Math.min(u.bonusDay + 1, 5) : 1;
        int fc = u.buddies.size(), benefit = benefits(vipIndex(u.vipPoints)).optInt("daily_reward");
        long db = DAILY_BONUS * day, frb = FRIEND_BONUS * fc, vip = db * benefit / 100;
        return obj("dbc", day, "cdb", claimed ? 1 : 0, "db", db, "frb", frb, "fc", fc, "benefit", benefit, "vip_bonus", vip, "totalChips", db + frb + vip);
    }

    long secondsToBonus(User u) {
        LocalDateTime now = clock();
        return now.toLocalDate().equals(u.bonusDate) ? Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).getSeconds() : 0;
    }

    JSONArray gifts() {
        String[][] catalogue = {{"Drinks", "tea:50", "coffee:100", "juice:200"}, {"Food", "cake:500", "pizza:1000"}, {"Flowers", "rose:300", "bouquet:2000"}};
        JSONArray a = new JSONArray();
        for (String[] c : catalogue) {
            JSONArray gifts = new JSONArray();
            for (int i = 1; i < c.length; i++) {
                String[] g = c[i].split(":");
                gifts.put(obj("GiftId", g[0], "GiftImage", "uploads/gifts/" + g[0] + ".png", "GiftPrice", Integer.parseInt(g[1]), "GiftExpireDay", 1));
            }
            a.put(obj("CategoryName", c[0], "Gifts", gifts));
        }
        return a;
    }

    /** The chooseServer reply: socket address, maintenance window and the client config. */
    JSONObject chooseServer(String host, int port, String base) {
        long now = System.currentTimeMillis(), startAfter = Math.max(0, maintenanceFrom - now) / 1000, removeAfter = Math.max(0, maintenanceTo - now) / 1000;
        List<Object> kv = new ArrayList<>(List.of("isYourTurn", startAfter == 0 && removeAfter > 0,
                "imageBaseUrl", base + "/", "uniqueId", base + "/gameConfig", "signature", base + "/terms", "tierName", base + "/privacy",
                "zoneCode", base + "/", "bodyText", base + StoreEvents.OFFER + ".png", "zoomText", base + StoreEvents.OFFER,
                "userJson", StoreEvents.list(List.of(StoreEvents.PROMO)), "orderCount", 1, "roomName", "https://play.google.com/store/apps/details?id=com.welritia.indianrummy",
                "eventTime", REFER_CHIPS, "frameTime", REFER_CHIPS, "gameTime", INVITE_LIMIT, "canInviteFriends", true,
                "comebackBonus", 0, "fontSize", PLAY_MULT, "installTime", 20, "joinTime", 40, "keepAliveTime", 60,
                "startTimeMillis", SERVICE_CHARGE, "screenOrientation", BonusEvents.VIDEO_BONUS, "dailyBonus", DAILY_BONUS, "friendBonus", FRIEND_BONUS, "isPoolModeEnabled", true, "earnChips", true));
        settings.forEach((k, v) -> kv.addAll(List.of(k, v)));
        return obj("config", obj(kv.toArray()), "proto", "http", "host", host, "port", String.valueOf(port), "StartAfter", startAfter, "RemoveAfter", removeAfter);
    }

    /** Plans maintenance from startIn to startIn + length seconds from now and tells each online user (Mmn). */
    void planMaintenance(long startIn, long length, String message) {
        maintenanceFrom = System.currentTimeMillis() + startIn * 1000;
        maintenanceTo = maintenanceFrom + length * 1000;
        for (User u : users.values()) if (u.online()) u.session.ok("Mmn", obj("m", message, "StartAfter", startIn, "RemoveAfter", startIn + length));
    }

    /** The banner and more-games config the lobby fetches from the config's uniqueId. */
    JSONObject gameConfig() {
        return bonuses.gameConfig();
    }
}
