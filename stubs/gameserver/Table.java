// A table of the game-server stand-in: game type, category, boot value and four seats.
package gameserver;

import static gameserver.GameServer.obj;

import org.json.JSONArray;
import org.json.JSONObject;

final class Table {
    static final int SEATS = 4;
    final String id, gt, gut, catid, name;
    long bv;
    final boolean isPrivate;
    final User[] seats = new User[SEATS];

    Table(String id, String gt, String gut, String catid, String name, long bv, boolean isPrivate) {
        this.id = id;
        this.gt = gt;
        this.gut = gut;
        this.catid = catid;
        this.name = name;
        this.bv = bv;
        this.isPrivate = isPrivate;
    }

    int players() {
        int n = 0;
        for (User u : seats) if (u != null) n++;
        return n;
    }

    int freeSeat() {
        for (int i = 0; i < SEATS; i++) if (seats[i] == null) return i;
        return -1;
    }

    /** Pot of a full table less a 10% service charge: the deal and pool prize the lists show and a finished game pays. */
    long prize() {
        return bv * SEATS * 9 / 10;
    }

    /** GTI/CPT table info: seats as {} when empty, else {si, ui}. */
    JSONObject info() {
        JSONArray players = new JSONArray();
        for (int i = 0; i < SEATS; i++) players.put(seats[i] == null ? new JSONObject() : obj("si", i, "ui", seats[i].brief()));
        return obj("_id", id, "tn", name, "bv", bv, "gt", gt, "gut", gut, "catid", catid, "_ip", isPrivate ? 1 : 0,
                "ms", SEATS, "ap", players(), "players", players);
    }

    /** Where a player sits, as GTP answers it. */
    JSONObject where() {
        return obj("_id", id, "_ip", isPrivate ? 1 : 0, "bv", bv, "gt", gt, "gut", gut);
    }
}
