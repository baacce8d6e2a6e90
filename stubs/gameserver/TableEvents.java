// Table-lobby events of the game-server stand-in: table and boot-value lists, find-and-join, table info, private tables, a friend's table, leaving.
package gameserver;

import static gameserver.GameServer.obj;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class TableEvents {
    private final Lobby lobby;

    TableEvents(Lobby lobby) {
        this.lobby = lobby;
    }

    void register(Map<String, GameServer.Event> events) {
        events.put("GPTCL", this::categories);
        events.put("BV", this::playNowBoots);
        events.put("SBV", (s, d) -> s.ok("SBV", obj("bv", s.user.bootValue = d.optLong("bv"))));
        events.put("GBTCL", (s, d) -> s.ok("GBTCL", boots(Lobby.BET, "bv")));
        events.put("GQTCL", (s, d) -> s.ok("GQTCL", boots(Lobby.QUICK, "bv")));
        events.put("PTBV", (s, d) -> s.ok("PTBV", boots(Lobby.PRIVATE, "minbv")));
        events.put("GDTCL", this::dealTables);
        events.put("GPMTCL", this::poolTables);
        events.put("GAVT", this::vipTables);
        events.put("FTAJ", (s, d) -> findTable(Lobby.NORMAL, s, d));
        events.put("FTAJBM", (s, d) -> findTable(Lobby.BET, s, d));
        events.put("FTAJDM", (s, d) -> findTable(Lobby.DEAL, s, d));
        events.put("FTAJPM", (s, d) -> findTable(Lobby.POOL, s, d));
        events.put("FTAJQM", (s, d) -> findTable(Lobby.QUICK, s, d));
        events.put("GTI", this::tableInfo);
        events.put("CPT", this::createPrivate);
        events.put("GTP", this::friendTable);
        events.put("LT", this::leaveTable);
    }

    /** GPTCL: classic categories {_id,cn,cap,minbv,minc,_ifeature}. */
    void categories(Session s, JSONObject d) {
        JSONArray a = new JSONArray();
        for (Lobby.Category c : lobby.categories)
            a.put(obj("_id", c.id(), "cn", c.name(), "cap", Table.SEATS, "minbv", c.bvs()[0], "minc", c.bvs()[0] * Lobby.PLAY_MULT, "_ifeature", c.feature()));
        s.ok("GPTCL", a);
    }

    /** BV: every non-VIP classic boot value with its category, {_id: bv, catid}. */
    void playNowBoots(Session s, JSONObject d) {
        JSONArray a = new JSONArray();
        for (Lobby.Category c : lobby.categories)
            if (c.feature() == 0) for (long bv : c.bvs()) a.put(obj("_id", bv, "catid", c.id()));
        s.ok("BV", a);
    }

    JSONArray boots(String mode, String key) {
        JSONArray a = new JSONArray();
        for (long bv : lobby.bootValues.get(mode)) a.put(obj(key, bv));
        return a;
    }

    /** GDTCL: one open deal table per boot value {_id,bv,prize,np,ap}. */
    void dealTables(Session s, JSONObject d) {
        JSONArray a = new JSONArray();
        for (long bv : lobby.bootValues.get(Lobby.DEAL)) {
            Table t = lobby.open(Lobby.DEAL, "", bv);
            a.put(obj("_id", t.id, "bv", bv, "prize", t.prize(), "np", Table.SEATS, "ap", t.players()));
        }
        s.ok("GDTCL", a);
    }

    /** GPMTCL: one open pool table per boot value {_id,bv,gut,win,players}. */
    void poolTables(Session s, JSONObject d) {
        JSONArray a = new JSONArray();
        for (long bv : lobby.bootValues.get(Lobby.POOL)) {
            Table t = lobby.open(Lobby.POOL, "", bv);
            a.put(obj("_id", t.id, "bv", bv, "gut", t.gut, "win", t.prize(), "players", Table.SEATS));
        }
        s.ok("GPMTCL", a);
    }

    /** GAVT: one open table per VIP boot value {_id,tn,bv,ap}. */
    void vipTables(Session s, JSONObject d) {
        JSONArray a = new JSONArray();
        for (Lobby.Category c : lobby.categories)
            if (c.feature() == 1) for (long bv : c.bvs()) {
                Table t = lobby.open(Lobby.NORMAL, c.id(), bv);
                a.put(obj("_id", t.id, "tn", t.name, "bv", bv, "ap", t.players()));
            }
        s.ok("GAVT", a);
    }

    /** FTAJ and FTAJBM/DM/PM/QM {bv[,catid]}: a table with a free seat, answered as en "FTAJ" {tbid,bv,gt,catid} (the one routed name). */
    void findTable(String gt, Session s, JSONObject d) {
        long bv = d.optLong("bv");
        Lobby.Category c = gt.equals(Lobby.NORMAL) ? lobby.category(d.optString("catid"), bv) : null;
        boolean known = c != null ? Lobby.contains(c.bvs(), bv) : !gt.equals(Lobby.NORMAL) && Lobby.contains(lobby.bootValues.get(gt), bv);
        if (!known) {
            s.fail("FTAJ", "No table with this boot value.", Lobby.ERR_BOOT);
        } else if (s.user.chips < bv) {
            s.fail("FTAJ", "You do not have enough chips to play on this table.", Lobby.ERR_CHIPS);
        } else {
            Table t = lobby.open(gt, c != null ? c.id() : "", bv);
            s.ok("FTAJ", obj("tbid", t.id, "bv", bv, "gt", gt, "catid", t.catid));
        }
    }

    /** GTI {tbid,_fj}: with _fj 1 takes a free seat (leaving any other table), else only looks; answers the table info with the user's si (-1 watching). */
    void tableInfo(Session s, JSONObject d) throws Exception {
        User u = s.user;
        Table t = lobby.tables.get(d.optString("tbid"));
        if (t == null) {
            s.fail("GTI", "This table is no longer available.", Lobby.ERR_NO_TABLE);
            return;
        }
        if (d.optInt("_fj") == 1 && u.table != t) {
            if (u.chips < t.bv) {
                s.fail("GTI", "You do not have enough chips to play on this table.", Lobby.ERR_CHIPS);
                return;
            }
            if (t.freeSeat() >= 0) lobby.sit(u, t, t.freeSeat());
        }
        JSONObject info = t.info();
        info.put("si", u.table == t ? u.seat : -1);
        s.ok("GTI", info);
    }

    /** CPT {TableData{bv,gt,gut,tn}}: a private table with the creator on seat 0. */
    void createPrivate(Session s, JSONObject d) throws Exception {
        JSONObject td = d.has("TableData") ? d.optJSONObject("TableData") : d;
        long bv = td.optLong("bv");
        if (!Lobby.contains(lobby.bootValues.get(Lobby.PRIVATE), bv)) {
            s.fail("CPT", "No private table with this boot value.", Lobby.ERR_BOOT);
        } else if (s.user.chips < bv) {
            s.fail("CPT", "You do not have enough chips to create this table.", Lobby.ERR_CHIPS);
        } else {
            Table t = lobby.create(td.optString("gt", Lobby.NORMAL), td.optString("gut", "newbie"), "", td.optString("tn", "PrivateTable"), bv, true);
            lobby.sit(s.user, t, 0);
            JSONObject info = t.info();
            info.put("si", 0);
            s.ok("CPT", info);
        }
    }

    /** GTP {uid}: the table a player sits at {_id,_ip,bv,gt,gut}. */
    void friendTable(Session s, JSONObject d) {
        User f = lobby.users.get(d.optString("uid"));
        if (f == null || f.table == null) s.fail("GTP", (f == null ? "This player" : f.name) + " is not playing on any table.", Lobby.ERR_NO_TABLE);
        else s.ok("GTP", f.table.where());
    }

    /** LT: leaves the current table {uid,si,tbid}. */
    void leaveTable(Session s, JSONObject d) {
        User u = s.user;
        JSONObject left = obj("uid", u.uid, "si", u.seat, "tbid", u.table != null ? u.table.id : "");
        lobby.leave(u);
        s.ok("LT", left);
    }
}
