// A player account of the game-server stand-in: identity, chips, coins, level, VIP points, buddies, blocks, avatars, daily bonus, chip history and seat.
package gameserver;

import static gameserver.GameServer.obj;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

final class User {
    final String uid;
    final String referCode;
    final long created = System.currentTimeMillis();
    final Set<String> buddies = new LinkedHashSet<>(), blocked = new LinkedHashSet<>(), chipsSent = new LinkedHashSet<>(), avatars = new LinkedHashSet<>();
    final List<JSONObject> history = new ArrayList<>();
    String deviceId = "", fid = "", email = "", loginType = "guest", pic = "", name;
    long chips, coins, mostChips, bestPot, bootValue;
    int level = 1, levelPercent, vipPoints, handsPlayed, handsWon, bonusDay, magicBoxes = 1;
    final Set<String> themes = new LinkedHashSet<>(Set.of(TableExtrasEvents.THEMES[0][0]));
    LocalDate bonusDate;
    boolean suspended, redeemedCode, challenges = true;
    Session session;
    Table table;
    int seat = -1;

    User(String uid, String name, long chips) {
        this.uid = uid;
        this.name = name;
        this.chips = this.mostChips = chips;
        this.referCode = String.format("RF%05d", Integer.parseInt(uid.substring(1)));
    }

    boolean online() {
        return session != null;
    }

    /** The account as SP and MP replies carry it. */
    JSONObject json(Lobby lobby) {
        return obj("_id", uid, "un", name, "ult", loginType, "fid", fid, "ue", email, "pp", pic, "det", "android",
                "cd", Instant.ofEpochMilli(created).toString(), "unique_id", referCode, "qrCode", referCode, "Chips", chips, "Coins", coins,
                "counters", obj("lvc", level, "pper", levelPercent, "hcl", mostChips, "hpw", bestPot,
                        "thp", handsPlayed, "hw", handsWon, "fc", buddies.size()),
                "flags", obj("_ivip", vipPoints > 0 ? 1 : 0, "_if", 0, "isBlocked", 0, "canSendGift", 1),
                "vip_lvls", lobby.vipLevel(vipPoints).optString("name"));
    }

    /** The short form used in seats and user lists. */
    JSONObject brief() {
        return obj("_id", uid, "un", name, "pp", pic, "Chips", chips);
    }
}
