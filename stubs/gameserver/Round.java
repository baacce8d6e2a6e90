// One round of Indian rummy at a table of the game-server stand-in: two decks with four jokers, the hands, the piles and the rules for declaring and counting points.
package gameserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONArray;

final class Round {
    static final int FIRST_DROP = 20, MIDDLE_DROP = 40, FULL_COUNT = 80;
    final Table table;
    /** The players as dealt: a seat's player still pays after leaving the table. */
    final User[] users;
    final List<String> deck = new ArrayList<>(), open = new ArrayList<>();
    final Map<Integer, List<String>> hands = new HashMap<>();
    /** Seat → points for the seats out of play (dropped, wrong declare) and, at the end, everyone. */
    final Map<Integer, Integer> points = new HashMap<>();
    final String hukum;
    final int jokerRank;
    int turn, winner = -1, finisher = -1;
    boolean picked;
    final HashSet<Integer> hasPicked = new HashSet<>();
    ScheduledFuture<?> timer;

    /** Deals 13 cards to each seat in play; a preset hand (a test's arrangement) is taken out of the deck first. */
    Round(Table table, List<Integer> seats, int first, Map<Integer, List<String>> preset) {
        this.table = table;
        users = table.seats.clone();
        for (int d = 0; d < 2; d++) for (String s : new String[]{"c", "l", "k", "f"}) for (int r = 1; r <= 13; r++) deck.add(s + "-" + r + "-" + d);
        for (int j = 1; j <= 4; j++) deck.add("j-" + j + "-0");
        Collections.shuffle(deck);
        for (List<String> hand : preset.values()) deck.removeAll(hand);
        for (int si : seats) {
            List<String> hand = preset.containsKey(si) ? new ArrayList<>(preset.get(si)) : new ArrayList<>();
            while (hand.size() < 13) hand.add(deck.remove(0));
            hands.put(si, hand);
        }
        // The hukum lies turned under the deck: drawn last. A printed joker makes aces wild.
        hukum = deck.get(0);
        deck.add(deck.remove(0));
        jokerRank = hukum.startsWith("j") ? 1 : rank(hukum);
        open.add(deck.remove(0));
        turn = first;
    }

    /** A drop's points: FIRST_DROP before the seat's first pick of the round, MIDDLE_DROP after. */
    int dropPoints(int si) {
        return hasPicked.contains(si) ? MIDDLE_DROP : FIRST_DROP;
    }

    static int rank(String card) {
        return Integer.parseInt(card.split("-")[1]);
    }

    boolean wild(String card) {
        return card.startsWith("j") || rank(card) == jokerRank;
    }

    /** Next seat after si still in play. */
    int next(int si) {
        for (int i = 1; i <= Table.SEATS; i++) {
            int n = (si + i) % Table.SEATS;
            if (hands.containsKey(n) && !points.containsKey(n)) return n;
        }
        return si;
    }

    List<Integer> inPlay() {
        List<Integer> seats = new ArrayList<>();
        for (int si : hands.keySet()) if (!points.containsKey(si)) seats.add(si);
        return seats;
    }

    String drawClosed() {
        if (deck.isEmpty()) {
            String top = open.remove(open.size() - 1);
            deck.addAll(open);
            Collections.shuffle(deck);
            open.clear();
            open.add(top);
        }
        return deck.remove(0);
    }

    static int value(String card) {
        int r = rank(card);
        return card.startsWith("j") ? 0 : r == 1 || r > 10 ? 10 : r;
    }

    /** Points of a hand: cards outside valid groups; the whole hand without a pure sequence, all but it without a second sequence. */
    int count(List<String> hand, List<List<String>> groups) {
        int pure = 0, sequences = 0, total = 0;
        for (List<String> g : groups) {
            if (sequence(g, false)) pure++;
            if (sequence(g, true)) sequences++;
        }
        List<String> counted = new ArrayList<>(hand);
        for (List<String> g : groups)
            if (pure > 0 && (sequence(g, false) || sequences > 1 && (sequence(g, true) || set(g)))) counted.removeAll(g);
        for (String c : counted) total += wild(c) ? 0 : value(c);
        return Math.min(FULL_COUNT, total);
    }

    /** True when the groups hold exactly the hand, all valid, with two sequences, one of them pure. */
    boolean valid(List<String> hand, List<List<String>> groups) {
        List<String> all = new ArrayList<>();
        int pure = 0, sequences = 0;
        for (List<String> g : groups) {
            all.addAll(g);
            if (sequence(g, false)) pure++;
            if (sequence(g, true)) sequences++;
            else if (!set(g)) return false;
        }
        List<String> a = new ArrayList<>(all), b = new ArrayList<>(hand);
        Collections.sort(a);
        Collections.sort(b);
        return a.equals(b) && pure > 0 && sequences > 1;
    }

    /** Three or more cards of one suit in a run (ace low or high); withJokers lets wild cards fill gaps. */
    boolean sequence(List<String> g, boolean withJokers) {
        if (g.size() < 3) return false;
        List<Integer> ranks = new ArrayList<>();
        String suit = null;
        int wilds = 0;
        for (String c : g) {
            if (withJokers && wild(c)) { wilds++; continue; }
            if (c.startsWith("j")) return false;
            String s = c.substring(0, 1);
            if (suit != null && !suit.equals(s)) return false;
            suit = s;
            ranks.add(rank(c));
        }
        if (ranks.isEmpty()) return true;
        for (boolean aceHigh : new boolean[]{false, true}) {
            List<Integer> r = new ArrayList<>();
            for (int x : ranks) r.add(aceHigh && x == 1 ? 14 : x);
            Collections.sort(r);
            if (new HashSet<>(r).size() == r.size() && r.get(r.size() - 1) - r.get(0) + 1 - r.size() <= wilds) return true;
        }
        return false;
    }

    /** Three or four cards of one rank in different suits, wild cards standing in. */
    boolean set(List<String> g) {
        if (g.size() < 3 || g.size() > 4) return false;
        HashSet<String> suits = new HashSet<>();
        int r = -1;
        for (String c : g) {
            if (wild(c)) continue;
            if (r != -1 && rank(c) != r) return false;
            r = rank(c);
            if (!suits.add(c.substring(0, 1))) return false;
        }
        return true;
    }

    static List<List<String>> groups(JSONArray a) {
        List<List<String>> groups = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            List<String> g = new ArrayList<>();
            JSONArray cards = a.optJSONArray(i);
            for (int j = 0; cards != null && j < cards.length(); j++) g.add(cards.optString(j));
            groups.add(g);
        }
        return groups;
    }
}
