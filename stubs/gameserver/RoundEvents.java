// Round events of the game-server stand-in: plain opponents beside a user who sits alone, the countdown, the deal, turns, picks from the closed deck (CP) and the open pile (PFTC), discards (TCOD), drops (DC), finishing (FN) and declaring (decl), the round result with chips, and deal- and pool-mode games.
package gameserver;

import static gameserver.GameServer.arr;
import static gameserver.GameServer.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

final class RoundEvents {
    static final int COUNTDOWN = 3, TURN = 20, FINISH = 20, DECLARE = 10, RESULT = 5, GAME_RESULT = 8, DEALS = 2, BOTS = 2;
    static final long BOT_MILLIS = 300;
    static final String[] BOT_NAMES = {"Aarav", "Meera"};
    static final int ERR_NOT_NOW = 2010;

    /** A table's game: its round, the rounds played and, in deal and pool mode, each seat's score. */
    static final class Game {
        Round round;
        int rounds;
        long prize;
        final Map<Integer, Integer> scores = new HashMap<>();
        final Set<Integer> out = new HashSet<>();
        ScheduledFuture<?> start;
    }

    private final Lobby lobby;
    private final Map<String, List<String>> presetHands;
    private final Map<Table, Game> games = new HashMap<>();
    private final Set<User> bots = new HashSet<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "gameserver-rounds");
        t.setDaemon(true);
        return t;
    });
    private int nextBot = 1;

    RoundEvents(Lobby lobby, Map<String, List<String>> presetHands) {
        this.lobby = lobby;
        this.presetHands = presetHands;
    }

    void register(Map<String, GameServer.Event> events) {
        GameServer.Event join = events.get("GTI"), leave = events.get("LT");
        events.put("GTI", (s, d) -> {
            Table before = s.user.table;
            int seat = s.user.seat;
            join.on(s, d);
            if (s.user.table != before) {
                if (before != null) left(before, s.user, seat);
                if (s.user.table != null) seated(s.user);
            }
        });
        events.put("LT", (s, d) -> {
            Table t = s.user.table;
            int seat = s.user.seat;
            leave.on(s, d);
            if (t != null) left(t, s.user, seat);
        });
        events.put("CP", (s, d) -> { Round r = turn(s, "CP", false); if (r != null) pickClosed(r, r.turn); });
        events.put("PFTC", (s, d) -> { Round r = turn(s, "PFTC", false); if (r != null) pickOpen(r, r.turn); });
        events.put("TCOD", (s, d) -> { Round r = turn(s, "TCOD", true); if (r != null && has(s, r, d, "TCOD")) discard(r, r.turn, d.optString("c")); });
        events.put("DC", (s, d) -> { Round r = turn(s, "DC", false); if (r != null) drop(r, r.turn); });
        events.put("FN", (s, d) -> { Round r = turn(s, "FN", true); if (r != null && has(s, r, d, "FN")) finish(r, r.turn, d.optString("c")); });
        events.put("decl", this::declare);
    }

    // ---- seats ----

    /** JT to the others; a user alone at a public table gets plain opponents; two players start the countdown. */
    void seated(User u) {
        Table t = u.table;
        broadcast(t, u, "JT", obj("si", u.seat, "ui", u.brief()));
        if (!t.isPrivate && t.players() == 1) {
            for (int i = 0; i < BOTS; i++) {
                User bot = new User("b" + nextBot++, BOT_NAMES[i], Lobby.START_CHIPS);
                bot.seat = t.freeSeat();
                bot.table = t;
                t.seats[bot.seat] = bot;
                bots.add(bot);
                broadcast(t, bot, "JT", obj("si", bot.seat, "ui", bot.brief()));
            }
        }
        Game g = games.computeIfAbsent(t, k -> new Game());
        if (g.round == null && g.start == null && t.players() >= 2) countdown(t, g, 0);
    }

    /** LT to the others; a player in the round drops (first or middle drop, as DC); without users the opponents go and the table closes. */
    void left(Table t, User u, int seat) {
        broadcast(t, u, "LT", obj("uid", u.uid, "si", seat, "tbid", t.id));
        Game g = games.get(t);
        if (g != null && g.round != null && g.round.hands.containsKey(seat) && !g.round.points.containsKey(seat) && g.round.winner < 0) {
            g.round.points.put(seat, g.round.dropPoints(seat));
            out(g.round, seat);
        }
        for (User o : t.seats) if (o != null && !bots.contains(o)) return;
        for (int i = 0; i < Table.SEATS; i++) if (bots.remove(t.seats[i])) t.seats[i] = null;
        if (g != null) {
            if (g.round != null && g.round.timer != null) g.round.timer.cancel(false);
            if (g.start != null) g.start.cancel(false);
        }
        games.remove(t);
        lobby.tables.remove(t.id);
    }

    // ---- the round ----

    void countdown(Table t, Game g, int afterSeconds) {
        g.start = later(t, g, afterSeconds * 1000L, () -> {
            broadcast(t, null, "RTS", obj("t", COUNTDOWN));
            g.start = later(t, g, COUNTDOWN * 1000L, () -> deal(t, g));
        });
    }

    void deal(Table t, Game g) {
        g.start = null;
        List<Integer> seats = new ArrayList<>();
        for (int i = 0; i < Table.SEATS; i++) if (t.seats[i] != null && !g.out.contains(i)) seats.add(i);
        if (seats.size() < 2) return;
        if (g.rounds == 0 && tournament(t)) {
            for (int si : seats) charge(t.seats[si], -t.bv, "Entry");
            g.prize = t.prize();
        }
        Map<Integer, List<String>> preset = new HashMap<>();
        for (int si : seats) if (presetHands.containsKey(t.seats[si].uid)) preset.put(si, presetHands.remove(t.seats[si].uid));
        Round r = new Round(t, seats, seats.get(g.rounds % seats.size()), preset);
        g.round = r;
        g.rounds++;
        for (int i = 0; i < Table.SEATS; i++) {
            List<String> hand = r.hands.get(i);
            send(t.seats[i], "SDC", obj("cards", arr(hand != null ? hand : List.of()), "open", r.open.get(0), "hukum", r.hukum));
        }
        startTurn(r);
    }

    void startTurn(Round r) {
        r.picked = false;
        if (r.timer != null) r.timer.cancel(false);
        broadcast(r.table, null, "UTS", obj("si", r.turn, "t", TURN));
        int si = r.turn;
        r.timer = later(r, bots.contains(r.users[si]) ? BOT_MILLIS : TURN * 1000L, () -> {
            // Opponents and users out of time draw from the closed deck and throw the card last taken.
            if (!r.picked) pickClosed(r, si);
            List<String> hand = r.hands.get(si);
            discard(r, si, hand.get(hand.size() - 1));
        });
    }

    void pickClosed(Round r, int si) {
        String c = r.drawClosed();
        picked(r, si, c);
        for (User u : r.table.seats) send(u, "CP", u != null && u.seat == si ? obj("si", si, "c", c, "cc", r.deck.size()) : obj("si", si, "cc", r.deck.size()));
    }

    void pickOpen(Round r, int si) {
        String c = r.open.remove(r.open.size() - 1);
        picked(r, si, c);
        broadcast(r.table, null, "PFTC", obj("si", si, "c", c));
    }

    private void picked(Round r, int si, String c) {
        r.hands.get(si).add(c);
        r.picked = true;
        r.hasPicked.add(si);
    }

    void discard(Round r, int si, String c) {
        r.hands.get(si).remove(c);
        r.open.add(c);
        broadcast(r.table, null, "TCOD", obj("si", si, "c", c));
        r.turn = r.next(si);
        startTurn(r);
    }

    /** DC at one's turn before picking: 20 points before the seat's first pick of the round, 40 after. */
    void drop(Round r, int si) {
        int pts = r.dropPoints(si);
        r.points.put(si, pts);
        broadcast(r.table, null, "DC", obj("si", si, "pts", pts));
        out(r, si);
    }

    /** FN: the card c goes to the finish slot; the seat has FINISH seconds to declare its groups. */
    void finish(Round r, int si, String c) {
        r.hands.get(si).remove(c);
        r.finisher = si;
        r.timer.cancel(false);
        broadcast(r.table, null, "FN", obj("si", si, "c", c, "t", FINISH));
        r.timer = later(r, FINISH * 1000L, () -> wrongDeclare(r, si, "Time is up: declare within " + FINISH + " seconds."));
    }

    /** decl {groups:[[codes]]}: the finisher's declare is checked; after a win the others' groups are counted. */
    void declare(Session s, JSONObject d) {
        Game g = s.user.table == null ? null : games.get(s.user.table);
        Round r = g == null ? null : g.round;
        int si = s.user.seat;
        List<List<String>> groups = Round.groups(d.optJSONArray("groups"));
        if (r != null && si == r.finisher && r.winner < 0) {
            if (r.valid(r.hands.get(si), groups)) win(r, si);
            else wrongDeclare(r, si, "Wrong declaration: you need two sequences, one of them pure, and every card in a sequence or a set.");
        } else if (r != null && r.winner >= 0 && r.hands.containsKey(si) && !r.points.containsKey(si)) {
            r.points.put(si, r.count(r.hands.get(si), groups));
            broadcast(r.table, null, "decl", obj("si", si, "pts", r.points.get(si)));
            if (r.inPlay().isEmpty()) result(r);
        } else {
            s.fail("decl", "You cannot declare now.", ERR_NOT_NOW);
        }
    }

    void wrongDeclare(Round r, int si, String msg) {
        r.points.put(si, Round.FULL_COUNT);
        for (User u : r.table.seats) if (u != null && u.session != null) u.session.send("INVDEC", true, obj("si", si, "pts", Round.FULL_COUNT), msg, 0);
        out(r, si);
    }

    /** A seat left play: the last one in wins; without users in play the opponent with the fewest points wins. */
    void out(Round r, int si) {
        if (r.finisher == si) r.finisher = -1;
        boolean users = false;
        int best = -1;
        for (int o : r.inPlay()) {
            users |= !bots.contains(r.users[o]);
            if (best < 0 || r.count(r.hands.get(o), List.of()) < r.count(r.hands.get(best), List.of())) best = o;
        }
        if (r.inPlay().size() == 1 || !users) win(r, best);
        else if (r.turn == si) {
            r.turn = r.next(si);
            startTurn(r);
        }
    }

    /** WN; users still holding cards get CDECL and DECLARE seconds to send their groups. */
    void win(Round r, int w) {
        r.winner = w;
        r.points.put(w, 0);
        if (r.timer != null) r.timer.cancel(false);
        List<User> pending = new ArrayList<>();
        for (int si : r.inPlay()) if (si != w && !bots.contains(r.users[si])) pending.add(r.users[si]);
        broadcast(r.table, null, "WN", obj("si", w, "un", r.users[w].name, "t", pending.isEmpty() ? 0 : DECLARE));
        for (User u : pending) send(u, "CDECL", new JSONObject());
        if (pending.isEmpty()) result(r);
        else r.timer = later(r, DECLARE * 1000L, () -> result(r));
    }

    /** ROUND: points of every hand; chips (or deal and pool scores) move from the losers to the winner. */
    void result(Round r) {
        Table t = r.table;
        Game g = games.get(t);
        if (r.timer != null) r.timer.cancel(false);
        for (int si : r.inPlay()) r.points.put(si, r.count(r.hands.get(si), List.of()));
        long pot = 0;
        for (int si : r.hands.keySet()) {
            int pts = r.points.get(si);
            if (t.gt.equals(Lobby.DEAL)) {
                g.scores.merge(si, -pts, Integer::sum);
                g.scores.merge(r.winner, pts, Integer::sum);
            } else if (t.gt.equals(Lobby.POOL)) {
                g.scores.merge(si, pts, Integer::sum);
                if (g.scores.get(si) >= Integer.parseInt(t.gut)) g.out.add(si);
            } else if (si != r.winner) {
                long pay = Math.min(pts * t.bv / 10, r.users[si].chips);
                boolean covered = r.users[si].chips >= t.bv;
                charge(r.users[si], -pay, "Rummy lost");
                pot += pay;
                // A player whose chips no longer cover the boot value gets the special deal (SD).
                if (covered && r.users[si].chips < t.bv) send(r.users[si], "SD", StoreEvents.deal());
            }
        }
        charge(r.users[r.winner], pot, "Rummy won");
        JSONArray players = new JSONArray();
        for (int si : r.hands.keySet()) {
            User u = r.users[si];
            players.put(obj("si", si, "un", u.name, "pts", r.points.get(si), "score", tournament(t) ? g.scores.getOrDefault(si, 0) : null, "Chips", u.chips));
        }
        broadcast(t, null, "ROUND", obj("wsi", r.winner, "pot", tournament(t) ? g.prize : pot, "t", RESULT, "players", players));
        g.round = null;
        int playing = 0;
        for (int i = 0; i < Table.SEATS; i++) if (t.seats[i] != null && !g.out.contains(i)) playing++;
        if (t.gt.equals(Lobby.DEAL) && g.rounds >= DEALS || t.gt.equals(Lobby.POOL) && playing <= 1) {
            g.start = later(t, g, RESULT * 1000L, () -> gameOver(t, g));
        } else {
            countdown(t, g, RESULT);
        }
    }

    /** DMWIN to the seat with the best score (DRWIN, the prize shared, on a tie); a new game follows. */
    void gameOver(Table t, Game g) {
        List<Integer> best = new ArrayList<>();
        for (int si = 0; si < Table.SEATS; si++) {
            if (t.seats[si] == null || !g.scores.containsKey(si) || g.out.contains(si)) continue;
            int score = g.scores.get(si), top = best.isEmpty() ? 0 : g.scores.get(best.get(0));
            if (!best.isEmpty() && (t.gt.equals(Lobby.DEAL) ? score < top : score > top)) continue;
            if (!best.isEmpty() && score != top) best.clear();
            best.add(si);
        }
        long share = best.isEmpty() ? 0 : g.prize / best.size();
        // The winner screen adds the prize to the chips the client shows, so the prize goes without a UC.
        for (int si : best) {
            if (bots.contains(t.seats[si])) t.seats[si].chips += share;
            else lobby.record(t.seats[si], share, "Rummy prize", false);
        }
        broadcast(t, null, best.size() == 1 ? "DMWIN" : "DRWIN", best.size() == 1 ? obj("si", best.get(0), "winChip", share)
                : obj("isDraw", true, "winChip", share));
        g.rounds = 0;
        g.scores.clear();
        g.out.clear();
        countdown(t, g, GAME_RESULT);
    }

    // ---- helpers ----

    static boolean tournament(Table t) {
        return t.gt.equals(Lobby.DEAL) || t.gt.equals(Lobby.POOL);
    }

    /** The sender's round when it is the sender's turn and the sender has picked (or not yet, as needed). */
    private Round turn(Session s, String en, boolean picked) {
        Game g = s.user.table == null ? null : games.get(s.user.table);
        Round r = g == null ? null : g.round;
        if (r == null || r.turn != s.user.seat || r.picked != picked || r.finisher >= 0 || r.winner >= 0) {
            s.fail(en, "It is not your turn.", ERR_NOT_NOW);
            return null;
        }
        return r;
    }

    private boolean has(Session s, Round r, JSONObject d, String en) {
        if (r.hands.get(r.turn).contains(d.optString("c"))) return true;
        s.fail(en, "You do not hold this card.", ERR_NOT_NOW);
        return false;
    }

    private void charge(User u, long delta, String type) {
        if (u == null || delta == 0) return;
        if (bots.contains(u)) u.chips += delta;
        else lobby.credit(u, delta, type, false);
    }

    private void send(User u, String en, Object data) {
        if (u != null && u.session != null) u.session.ok(en, data);
    }

    /** Sends to every user at the table but one (null: to all). */
    private void broadcast(Table t, User except, String en, Object data) {
        for (User u : t.seats) if (u != except) send(u, en, data);
    }

    private ScheduledFuture<?> later(Round r, long millis, Runnable task) {
        return later(r.table, null, millis, () -> {
            Game g = games.get(r.table);
            if (g != null && g.round == r) task.run();
        });
    }

    /** Runs task under the server's lock after millis, while the table's game (when given) is still on. */
    private ScheduledFuture<?> later(Table t, Game g, long millis, Runnable task) {
        return clock.schedule(() -> {
            synchronized (lobby) {
                try {
                    if (g == null || games.get(t) == g) task.run();
                } catch (RuntimeException e) {
                    System.err.println("gameserver: round: " + e);
                }
            }
        }, millis, TimeUnit.MILLISECONDS);
    }
}
