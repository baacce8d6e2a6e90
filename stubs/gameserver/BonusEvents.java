// Bonus events of the game-server stand-in: the come-back bonus (FCC), the Facebook post bonus (UFF), rewarded-video chips (VB),
// levels (PRGU) and VIP tiers (UVL), the promotion of another game (SPOPUP, GGS, CGS, CGR and the banner and more-games config),
// with the config and login values their screens read; registers the mini-game events too.
package gameserver;

import static gameserver.GameServer.arr;
import static gameserver.GameServer.obj;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class BonusEvents {
    static final int SHARE_PERCENT = 10, COMEBACK_DAYS = 3, XP_PER_LEVEL = 100, VIP_TABLE_LEVEL = 5, VIDEO_WAIT = 120, ERR_TOO_SOON = 2301, ERR_PROMO = 2302;
    static final long COMEBACK_BONUS = 2000, FB_POST_BONUS = 1000, VIDEO_BONUS = 200, LEVEL_BONUS = 500, PROMO_REWARD = 3000;

    private final Lobby lobby;
    final MiniGameEvents games;
    private final Map<String, LocalDateTime> lastSeen = new HashMap<>(), lastVideo = new HashMap<>();
    private final Map<String, Long> comeback = new HashMap<>();
    private final Map<String, Integer> xp = new HashMap<>();
    /** The uids paid the Facebook post bonus. */
    private final Set<String> posted = new HashSet<>();
    /** The game promoted {n,pn,i,banner} (null: none), the uids whose device has it installed, and who were paid for it. */
    private volatile JSONObject promo;
    private final Set<String> installed = new HashSet<>(), claimed = new HashSet<>();

    BonusEvents(Lobby lobby) {
        this.lobby = lobby;
        games = new MiniGameEvents(lobby);
        lobby.settings.putAll(Map.of("resetTimeMillis", Lobby.DAILY_BONUS, "offlineTimeMillis", Lobby.FRIEND_BONUS, "gameLevel", SHARE_PERCENT,
                "lobbyName", String.valueOf(FB_POST_BONUS), "isEarnChipsEnabled", true, "xpPoints", 1, "heartbeatTime", PROMO_REWARD));
    }

    void register(Map<String, GameServer.Event> events) {
        games.register(events);
        events.put("FCC", this::collectComeback);
        events.put("UFF", this::flag);
        events.put("VB", this::video);
        events.put("GGS", this::promotedGame);
        events.put("CGS", (s, d) -> s.ok("CGS", obj("game", d.optString("game"), "status", d.optString("status"))));
        events.put("CGR", this::claimPromo);
        GameServer.Event checkIn = events.get("OFC");
        events.put("OFC", (s, d) -> {
            checkIn.on(s, d);
            offerPromo(s);
        });
    }

    /**
     * Adds to the SP reply the come-back bonus due after COMEBACK_DAYS away ("inactiveTime", 0 if none), the VIP tier as the
     * lobby keeps it: the level and benefits as JSON text ("userName", "accountId"), its name ("vendorId") and VIP tables ("gameType" 1),
     * the list of promoted games [{n,pn,i,banner}] ("yourName", empty when none) and, while a game is promoted, the flags that let the lobby show them.
     */
    void login(Session s, User u, JSONObject data) throws Exception {
        games.runDue();
        LocalDateTime now = lobby.clock(), seen = lastSeen.put(u.uid, now);
        if (seen != null && Duration.between(seen, now).toDays() >= COMEBACK_DAYS) comeback.put(u.uid, COMEBACK_BONUS);
        data.put("inactiveTime", comeback.getOrDefault(u.uid, 0L));
        JSONObject vip = lobby.vipUpdate(u);
        data.put("userName", vip.getJSONObject("vip_lvls").toString());
        data.put("accountId", vip.getJSONObject("benefits").toString());
        data.put("vendorId", vip.getJSONObject("vip_lvls").getString("name"));
        if (vip.getInt("vip") == 1) data.put("gameType", 1);
        data.put("yourName", arr(promo == null ? List.of() : List.of(promo)).toString());
        if (promo != null) {
            for (String flag : new String[]{"isEmailVerified", "isSpecialMoreGameOpen", "isMoreGameOpen", "isBannerPromoReady"}) data.put(flag, true);
        }
        games.login(s, u, data);
    }

    /** Starts promoting another game: banner, more-games list and, at each player's next lobby check-in, the offer to install it. */
    void promote(String name, String pkg) {
        promo = obj("n", name, "pn", pkg, "i", "uploads/promo/" + pkg + ".png", "banner", "uploads/promo/" + pkg + "_banner.png");
    }

    /** The lobby's banner and more-games config (served at the config's uniqueId): the promoted game, if any. */
    JSONObject gameConfig() {
        JSONObject p = promo;
        JSONArray banner = new JSONArray(), more = new JSONArray();
        if (p != null) {
            banner.put(p);
            more.put(obj("gname", p.optString("n"), "gicon", p.optString("i"), "pn", p.optString("pn")));
        }
        return obj("game", obj("banner", banner, "banner_flag", banner.length(), "moreGames", more, "moreGames_flag", more.length()));
    }

    /** At each lobby check-in (OFC) while a game is promoted, until the player has claimed it: the campaign popup (SPOPUP MGMS). */
    private void offerPromo(Session s) {
        if (promo != null && !claimed.contains(s.user.uid)) s.ok("SPOPUP", obj("flag", "MGMS"));
    }

    /** GGS {did,det,games:{name:0|1}}: the game to show and its button: "Install" until the device has it, then "Claim" (once). */
    void promotedGame(Session s, JSONObject d) {
        JSONObject games = d.optJSONObject("games");
        if (promo != null && games != null && games.optInt(promo.optString("n")) == 1) installed.add(s.user.uid);
        boolean has = installed.contains(s.user.uid);
        s.ok("GGS", promo == null || claimed.contains(s.user.uid) ? obj("game", "", "btn", "") : obj("game", promo.optString("n"), "btn", has ? "Claim" : "Install"));
    }

    /** CGR {game,status:"Claimed"}: pays PROMO_REWARD once to a player whose device has the promoted game installed. */
    void claimPromo(Session s, JSONObject d) {
        if (promo == null || !installed.contains(s.user.uid) || !claimed.add(s.user.uid)) {
            s.fail("CGR", "Install the game first.", ERR_PROMO);
            return;
        }
        s.ok("CGR", obj("game", promo.optString("n"), "reward", PROMO_REWARD));
        lobby.credit(s.user, PROMO_REWARD, "MoreGamesReward", false);
    }

    /** FCC: pays a due come-back bonus. */
    void collectComeback(Session s, JSONObject d) {
        Long bonus = comeback.remove(s.user.uid);
        if (bonus != null) lobby.credit(s.user, bonus, "ComebackBonus", false);
    }

    /** UFF {FlagType,FlagValue}: a Facebook post ("lfp", 1) pays its bonus once; the other flags ("_iar": rated) need nothing. */
    void flag(Session s, JSONObject d) {
        if (d.optString("FlagType").equals("lfp") && d.optInt("FlagValue") == 1 && posted.add(s.user.uid))
            lobby.credit(s.user, FB_POST_BONUS, "FB Post Bonus", false);
    }

    /** VB {data:{uid}}: a watched video pays VIDEO_BONUS chips, once every VIDEO_WAIT seconds; the reply gives the wait {time,bonus}. */
    void video(Session s, JSONObject d) {
        LocalDateTime now = lobby.clock(), last = lastVideo.get(s.user.uid);
        if (last != null && last.plusSeconds(VIDEO_WAIT).isAfter(now)) {
            s.fail("VB", "The next video reward comes later.", ERR_TOO_SOON);
            return;
        }
        lastVideo.put(s.user.uid, now);
        s.ok("VB", obj("time", VIDEO_WAIT, "bonus", VIDEO_BONUS));
        lobby.credit(s.user, VIDEO_BONUS, "Video Bonus", false);
    }

    /**
     * Experience and VIP points from played games and purchases. A new level pays LEVEL_BONUS × level and is pushed
     * (PRGU {lvc,bonus,pper,feu}; feu._ifeature 1 when it opens the VIP tables); new VIP points push the tier (UVL).
     */
    void gain(User u, int points, int vipPoints) {
        int total = xp.merge(u.uid, points, Integer::sum), before = u.level;
        u.level = 1 + total / XP_PER_LEVEL;
        u.levelPercent = total % XP_PER_LEVEL * 100 / XP_PER_LEVEL;
        if (u.level > before) {
            long bonus = LEVEL_BONUS * u.level;
            lobby.credit(u, bonus, "LevelBonus", false);
            push(u, "PRGU", obj("lvc", u.level, "bonus", bonus, "pper", u.levelPercent,
                    "feu", obj("_ifeature", before < VIP_TABLE_LEVEL && u.level >= VIP_TABLE_LEVEL ? 1 : 0)));
        }
        if (vipPoints > 0) {
            u.vipPoints += vipPoints;
            push(u, "UVL", lobby.vipUpdate(u));
        }
    }

    private static void push(User u, String en, JSONObject data) {
        if (u.session != null) u.session.ok(en, data);
    }
}
