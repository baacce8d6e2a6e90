// Mini-game events of the game-server stand-in: Hi-Lo (SHL, HLACT), the scratch card (GSCB, SCRES), the daily lucky draw (OPS, GMLC, CLC, LWL, LCCB, LCD) and the weekly tournament (WL, PWL, WWCB, WWD, PWLA).
// The stand-in decides every outcome at random and pays it into the player's chips or coins.
package gameserver;

import static gameserver.GameServer.arr;
import static gameserver.GameServer.obj;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class MiniGameEvents {
    static final int FREE_HILO = 3, FREE_SCRATCH = 1, SCRATCH_COINS = 2, ERR_GAME = 2201, ERR_COINS = 2202, ERR_CARD = 2203;
    static final long HILO_STAKE = 100, HILO_TOP = 128000, LUCKY_PRIZE = 5000;
    static final int[] SCRATCH_PRIZES = {0, 0, 0, 100, 200, 500, 1000, 5000};
    static final long[] WEEKLY_PRIZES = {50000, 25000, 10000};
    static final String SUITS = "flck";

    /** A Hi-Lo run: the open card, the wins so far and what they paid; the play is paid (a free play or a coin) at the first guess. */
    static final class HiLo {
        final String uid;
        final boolean free;
        int rank, wins;
        long won;
        String card;

        HiLo(String uid, boolean free) {
            this.uid = uid;
            this.free = free;
        }
    }

    private final Lobby lobby;
    private final Random random = new Random();
    private final Map<String, HiLo> hiLo = new HashMap<>();
    private final Map<String, String> scratchKeys = new HashMap<>();
    /** Free plays used, by uid/day/game. */
    private final Map<String, Integer> used = new HashMap<>();
    /** This round's lucky cards ("f-12") by uid, the uids that took the round's free card, the unpaid wins (uid → card) and the last draw {users,lCard}. */
    private final Map<String, List<String>> cards = new HashMap<>();
    private final Set<String> freeTaken = new HashSet<>();
    private final Map<String, String> luckyWins = new HashMap<>();
    private JSONObject lastDraw = new JSONObject();
    /** Chips won in games this week by uid, last week's winners {un,wc,pp,_id}, their unpaid prizes, and who has seen them. */
    private final Map<String, Long> weekWon = new HashMap<>();
    private JSONArray lastWinners = new JSONArray();
    private final Map<String, Long> weeklyPrizes = new HashMap<>();
    private final Set<String> told = new HashSet<>();
    private LocalDate round, week;
    private int nextKey = 1;

    MiniGameEvents(Lobby lobby) {
        this.lobby = lobby;
        lobby.settings.putAll(Map.of("maxTimeout", LUCKY_PRIZE, "maxRetries", 5, "buttonDelay", 0, "leaderboardRank", BonusEvents.SHARE_PERCENT,
                "emptySeatCount", WEEKLY_PRIZES[0], "fadeDuration", WEEKLY_PRIZES[1], "gameCount", WEEKLY_PRIZES[2]));
    }

    /** Registers each event to run after the draws and closes that are due. */
    void register(Map<String, GameServer.Event> events) {
        Map<String, GameServer.Event> own = new HashMap<>();
        own.put("SHL", this::startHiLo);
        own.put("HLACT", this::guess);
        own.put("GSCB", this::startScratch);
        own.put("SCRES", this::scratch);
        own.put("OPS", (s, d) -> s.ok("OPS", arr(List.of(obj("PlanTitle", "Remove Ads", "_id", "op1", "Price", "1.99", "InAppId", "remove_ads", "vip_points", 20),
                obj("PlanTitle", "Get Lucky Card", "_id", "op2", "Price", "0.99", "InAppId", "lucky_card", "vip_points", 10)))));
        own.put("GMLC", (s, d) -> s.ok("GMLC", luckyData(s.user)));
        own.put("CLC", this::freeCard);
        own.put("LWL", (s, d) -> s.ok("LWL", lastDraw));
        own.put("LCCB", this::collectLucky);
        own.put("WL", (s, d) -> s.ok("WL", obj("users", ranking())));
        own.put("PWL", (s, d) -> s.ok("PWL", obj("winners", lastWinners)));
        own.put("WWCB", this::collectWeekly);
        own.forEach((en, event) -> events.put(en, (s, d) -> {
            runDue();
            event.on(s, d);
        }));
    }

    /** Runs the lucky draw once a day has passed and closes the tournament once a week has. */
    void runDue() {
        LocalDate today = lobby.clock().toLocalDate(), monday = today.with(DayOfWeek.MONDAY);
        if (round != null && today.isAfter(round)) draw();
        if (week != null && monday.isAfter(week)) closeWeek();
        round = today;
        week = monday;
    }

    /** At login: the free scratches left today (SP "tableCount"), and the pushes of an unpaid lucky win (LCD), weekly prize (WWD) and last week's winners (PWLA, once). */
    void login(Session s, User u, JSONObject data) throws Exception {
        data.put("tableCount", Math.max(0, FREE_SCRATCH - used(u, "scratch")));
        if (luckyWins.containsKey(u.uid)) s.ok("LCD", obj("pp", u.pic, "lCard", luckyWins.get(u.uid)));
        if (weeklyPrizes.containsKey(u.uid)) s.ok("WWD", obj("un", u.name, "pp", u.pic, "wc", weeklyPrizes.get(u.uid)));
        if (lastWinners.length() > 0 && told.add(u.uid)) s.ok("PWLA", obj("users", lastWinners));
    }

    /** Counts chips won in a game toward this week's tournament. */
    void won(User u, long chips) {
        weekWon.merge(u.uid, chips, Long::sum);
    }

    private String day(User u, String game) {
        return u.uid + "/" + lobby.clock().toLocalDate() + "/" + game;
    }

    private int used(User u, String game) {
        return used.getOrDefault(day(u, game), 0);
    }

    /** SHL: a new run on a free play while today's last, else on a coin; with neither the data is empty (buy coins). */
    void startHiLo(Session s, JSONObject d) {
        User u = s.user;
        int free = Math.max(0, FREE_HILO - used(u, "hilo"));
        hiLo.values().removeIf(g -> g.uid.equals(u.uid));
        if (free == 0 && u.coins < 1) {
            s.ok("SHL", new JSONObject());
            return;
        }
        HiLo g = new HiLo(u.uid, free > 0);
        deal(g);
        String key = "h" + nextKey++;
        hiLo.put(key, g);
        s.ok("SHL", obj("card", g.card, "key", key, "Chips", HILO_STAKE, "winc", 0, "isFree", g.free ? "1" : "0", "dfhl", free, "Coins", u.coins));
    }

    private void deal(HiLo g) {
        g.rank = 1 + random.nextInt(13);
        g.card = Character.toUpperCase(SUITS.charAt(random.nextInt(4))) + "-" + g.rank;
    }

    static long stake(int wins) {
        return Math.min(HILO_STAKE << Math.min(wins, 20), HILO_TOP);
    }

    /** HLACT {key,act:"H"|"L"}: draws the next card; a right guess pays the stake and doubles the next, a wrong or equal one ends the run. */
    void guess(Session s, JSONObject d) {
        User u = s.user;
        HiLo g = hiLo.get(d.optString("key"));
        if (g == null || !g.uid.equals(u.uid)) {
            s.fail("HLACT", "This Hi-Lo game is over.", ERR_GAME);
            return;
        }
        if (g.wins == 0) {
            if (g.free) used.merge(day(u, "hilo"), 1, Integer::sum);
            else lobby.credit(u, -1, "HiLow", true);
        }
        int before = g.rank;
        deal(g);
        boolean win = d.optString("act").equals("H") ? g.rank > before : g.rank < before;
        String free = g.free ? "1" : "0";
        if (!win) {
            hiLo.values().remove(g);
            s.ok("HLACT", obj("nCard", g.card, "win", false, "winc", 0, "isFree", free, "reward", 0, "Chips", 0, "uc", u.chips, "winChips", g.won));
            return;
        }
        long reward = stake(g.wins++);
        g.won += reward;
        lobby.credit(u, reward, "HiLow", false);
        won(u, reward);
        s.ok("HLACT", obj("nCard", g.card, "win", true, "winc", g.wins, "isFree", free, "reward", reward, "Chips", stake(g.wins), "uc", u.chips, "winChips", g.won));
    }

    /** GSCB: a card on today's free scratch, else for SCRATCH_COINS coins; with neither the flag is false (buy coins). */
    void startScratch(Session s, JSONObject d) {
        User u = s.user;
        boolean free = used(u, "scratch") < FREE_SCRATCH;
        if (!free && u.coins < SCRATCH_COINS) {
            s.fail("GSCB", "Not enough coins.", ERR_COINS);
            return;
        }
        if (free) used.merge(day(u, "scratch"), 1, Integer::sum);
        else lobby.credit(u, -SCRATCH_COINS, "Scratch", true);
        String key = "s" + nextKey++;
        scratchKeys.put(key, u.uid);
        s.ok("GSCB", obj("key", key, "Coins", u.coins));
    }

    /** SCRES {index,key}: fills the five slots at random; the scratched slot's amount is paid. */
    void scratch(Session s, JSONObject d) {
        User u = s.user;
        int index = d.optInt("index", -1);
        if (!u.uid.equals(scratchKeys.remove(d.optString("key"))) || index < 0 || index > 4) {
            s.fail("SCRES", "This scratch card is used.", ERR_GAME);
            return;
        }
        JSONArray slots = new JSONArray();
        for (int i = 0; i < 5; i++) slots.put(SCRATCH_PRIZES[random.nextInt(SCRATCH_PRIZES.length)]);
        int reward = slots.optInt(index);
        if (reward > 0) {
            lobby.credit(u, reward, "Scratch", false);
            won(u, reward);
        }
        s.ok("SCRES", obj("slots", slots, "reward", reward, "uc", u.chips));
    }

    JSONObject luckyData(User u) {
        return obj("luckyD", obj("gp", u.handsPlayed, "gfc", freeTaken.contains(u.uid) ? 1 : 0, "invc", 0, "gfic", 0,
                "cards", arr(cards.getOrDefault(u.uid, List.of()))));
    }

    /** CLC {card}: the round's one free card, a card ("l-12") the player does not hold yet. */
    void freeCard(Session s, JSONObject d) {
        User u = s.user;
        String card = d.optString("card");
        List<String> held = cards.computeIfAbsent(u.uid, k -> new ArrayList<>());
        if (freeTaken.contains(u.uid) || !card.matches("[" + SUITS + "]-([1-9]|1[0-3])") || held.contains(card)) {
            s.fail("CLC", freeTaken.contains(u.uid) ? "You have taken today's free card." : "Choose another card.", ERR_CARD);
            return;
        }
        held.add(card);
        freeTaken.add(u.uid);
        s.ok("CLC", luckyData(u));
    }

    /** The day's draw: the lucky card is one of the cards held this round; each holder wins LUCKY_PRIZE. */
    private void draw() {
        List<String> held = new ArrayList<>();
        cards.values().forEach(held::addAll);
        if (!held.isEmpty()) {
            String lucky = held.get(random.nextInt(held.size()));
            JSONArray winners = new JSONArray();
            cards.forEach((uid, c) -> {
                if (!c.contains(lucky)) return;
                User w = lobby.users.get(uid);
                luckyWins.put(uid, lucky);
                winners.put(obj("pp", w.pic, "un", w.name, "Chips", LUCKY_PRIZE));
            });
            lastDraw = obj("users", winners, "lCard", lucky);
        }
        cards.clear();
        freeTaken.clear();
    }

    /** LCCB {ds}: pays an unpaid lucky win, SHARE_PERCENT more after a share (ds 1); the win counts toward the tournament. */
    void collectLucky(Session s, JSONObject d) {
        if (luckyWins.remove(s.user.uid) == null) return;
        lobby.credit(s.user, LUCKY_PRIZE * (100 + (d.optInt("ds") == 1 ? BonusEvents.SHARE_PERCENT : 0)) / 100, "lucky Winner", false);
        won(s.user, LUCKY_PRIZE);
    }

    /** This week's top three by chips won {un,wc,pp,_id}. */
    private JSONArray ranking() {
        List<Map.Entry<String, Long>> list = new ArrayList<>(weekWon.entrySet());
        list.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        JSONArray a = new JSONArray();
        for (Map.Entry<String, Long> e : list.subList(0, Math.min(3, list.size()))) {
            User u = lobby.users.get(e.getKey());
            a.put(obj("un", u.name, "wc", e.getValue(), "pp", u.pic, "_id", u.uid));
        }
        return a;
    }

    /** The week's close: the top three win WEEKLY_PRIZES, paid when they collect. */
    private void closeWeek() {
        lastWinners = ranking();
        for (int i = 0; i < lastWinners.length(); i++) weeklyPrizes.put(lastWinners.optJSONObject(i).optString("_id"), WEEKLY_PRIZES[i]);
        weekWon.clear();
        told.clear();
    }

    /** WWCB {ds}: pays an unpaid weekly prize. */
    void collectWeekly(Session s, JSONObject d) {
        Long prize = weeklyPrizes.remove(s.user.uid);
        if (prize != null) lobby.credit(s.user, prize, "Weekly Winner", false);
    }
}
