// Start and lobby events of the game-server stand-in: login (with refer link), VIP tiers, friends online, chat phrases, gifts, logout, daily bonus, feedback, chip history, gift codes, challenge switch.
package gameserver;

import static gameserver.GameServer.arr;
import static gameserver.GameServer.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class LobbyEvents {
    private final Lobby lobby;

    LobbyEvents(Lobby lobby) {
        this.lobby = lobby;
    }

    void register(Map<String, GameServer.Event> events) {
        events.put("SP", this::login);
        events.put("GVT", (s, d) -> s.ok("GVT", lobby.vipLevels()));
        events.put("OFC", (s, d) -> s.ok("OFC", obj("ofc", lobby.onlineBuddies(s.user).size())));
        events.put("DBOU", this::onlineBuddies);
        events.put("GACM", (s, d) -> s.ok("GACM", arr(lobby.chatPhrases)));
        events.put("AGI", (s, d) -> s.ok("AGI", lobby.gifts()));
        events.put("LOGOUT", this::logout);
        events.put("CFDBC", (s, d) -> s.ok("CFDBC", lobby.dailyBonus(s.user)));
        events.put("CDB", this::collectDailyBonus);
        events.put("FM", this::feedback);
        events.put("CLR", (s, d) -> s.ok("CLR", arr(s.user.history)));
        events.put("GPGC", this::giftCode);
        events.put("CLG", (s, d) -> s.user.challenges = d.optInt("btn") == 1);
    }

    /** SP: guest (by uid, else device), saved session (uid) or Facebook (fid, else uid to link, else new). */
    void login(Session s, JSONObject d) throws Exception {
        String uid = d.optString("uid"), device = d.optString("DeviceId"), fid = d.optString("fid");
        boolean fb = d.optString("ult").equals("FB") && !fid.isEmpty();
        User u = fb ? lobby.byFid.get(fid) : null;
        if (u == null && !uid.isEmpty()) u = lobby.users.get(uid);
        if (u == null && !fb && !device.isEmpty()) u = lobby.byDevice.get(device);
        if (u == null) {
            u = lobby.newUser(fb ? d.optString("un") : "");
            referredBy(u, d.optString("rfc"));
        }
        if (u.suspended) {
            s.send("SP", false, obj("bnst", 0), "Your account is suspended.", Lobby.ERR_SUSPENDED);
            return;
        }
        boolean linked = fb && !fid.equals(u.fid);
        if (fb) {
            u.fid = fid;
            u.loginType = "FB";
            u.name = d.optString("un", u.name);
            u.email = d.optString("ue", u.email);
            lobby.byFid.put(fid, u);
        } else if (!device.isEmpty() && u.fid.isEmpty()) {
            u.deviceId = device;
            lobby.byDevice.put(device, u);
        }
        s.device = device;
        lobby.attach(s, u);
        JSONObject data = u.json(lobby);
        data.put("bnst", lobby.secondsToBonus(u));
        data.put("rejoin", u.table != null ? 1 : 0);
        data.put("rejoinID", u.table != null ? u.table.id : "");
        // The promo offer, and the switches that let the lobby and the coin store open it.
        data.put("promp", StoreEvents.PROMO.json());
        data.put("offerEnabled", true);
        data.put("musicEnabled", true);
        lobby.bonuses.login(s, u, data);
        s.ok("SP", data);
        s.ok("UVL", lobby.vipUpdate(u));
        s.ok("NRC", obj("ct", lobby.requestsFor(u).size()));
        s.ok("GCMC", obj("ct", lobby.unread(u)));
        if (u.table != null) s.ok("EIPT", obj("tbid", u.table.id, "si", u.seat));
        if (u.bonusDate != null && lobby.dailyBonus(u).optInt("cdb") == 0) s.ok("CFDB", lobby.dailyBonus(u));
        if (linked) lobby.credit(u, Lobby.FB_BONUS, "FacebookBonus", false);
        if (linked) lobby.arrived(u);
    }

    /** A new player who came through a friend's refer link (rfc): both get the refer reward, as when the code is redeemed. */
    void referredBy(User u, String code) {
        for (User o : lobby.users.values()) {
            if (o != u && !code.isEmpty() && o.referCode.equalsIgnoreCase(code)) {
                u.redeemedCode = true;
                lobby.credit(u, Lobby.REFER_CHIPS, "ReferBonus", false);
                lobby.credit(o, Lobby.REFER_CHIPS, "ReferBonus", false);
            }
        }
    }

    void onlineBuddies(Session s, JSONObject d) {
        List<JSONObject> list = new ArrayList<>();
        for (User b : lobby.onlineBuddies(s.user)) list.add(b.brief());
        s.ok("DBOU", obj("ofc", list.size(), "users", arr(list)));
    }

    void logout(Session s, JSONObject d) {
        lobby.detach(s);
        s.ok("LOGOUT", new JSONObject());
    }

    /** CDB {ds,bonus}: credits today's bonus as the server computes it, once a day; a share (ds 1) adds SHARE_PERCENT. */
    void collectDailyBonus(Session s, JSONObject d) {
        User u = s.user;
        JSONObject bonus = lobby.dailyBonus(u);
        if (bonus.optInt("cdb") == 1) {
            s.fail("CDB", "Daily bonus already collected today.", Lobby.ERR_BONUS_TAKEN);
            return;
        }
        u.bonusDate = lobby.clock().toLocalDate();
        u.bonusDay = bonus.optInt("dbc");
        s.ok("CDB", bonus);
        lobby.credit(u, bonus.optLong("totalChips") * (100 + (d.optInt("ds") == 1 ? BonusEvents.SHARE_PERCENT : 0)) / 100, "DailyBonus", false);
    }

    /** FM: feedback {FeedBackText,senderEmail,senderName} or a report {reportTo{reason,uid,un},FeedBackText}. */
    void feedback(Session s, JSONObject d) {
        lobby.feedback.add(obj("uid", s.user.uid, "text", d.optString("FeedBackText"), "email", d.optString("senderEmail"),
                "name", d.optString("senderName"), "reportTo", d.has("reportTo") ? d.optJSONObject("reportTo") : new JSONObject()));
        s.send("FM", true, new JSONObject(), d.has("reportTo") ? "Your report has been recorded." : "Thank you for your feedback.", 0);
    }

    /** GPGC {giftCode}: chips (and coins) once per user and code. */
    void giftCode(Session s, JSONObject d) {
        String code = d.optString("giftCode");
        long[] gift = lobby.giftCodes.get(code);
        if (gift == null || !lobby.redeemed.add(code + "/" + s.user.uid)) {
            s.fail("GPGC", gift == null ? "Invalid gift code." : "You have already redeemed this gift code.", Lobby.ERR_GIFT_CODE);
            return;
        }
        s.send("GPGC", true, obj("Chips", gift[0], "Coins", gift[1]), "Gift code redeemed.", 0);
        lobby.credit(s.user, gift[0], "GiftCode", false);
        if (gift[1] > 0) lobby.credit(s.user, gift[1], "GiftCode", true);
    }
}
