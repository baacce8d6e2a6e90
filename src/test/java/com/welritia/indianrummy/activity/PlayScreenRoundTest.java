package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenRoundTest {
    /** Four pure sequences: sorted by suit, a valid declare whatever the hukum. */
    static final String[] VALID_HAND = {"c-1-0", "c-2-0", "c-3-0", "c-4-0", "k-5-0", "k-6-0", "k-7-0",
            "l-9-0", "l-10-0", "l-11-0", "f-10-0", "f-11-0", "f-12-0"};
    /** The stand-in's two opponents at the first table, and hands whose points (48 or less, 80) make the first one win each round alone. */
    static final String[] OPPONENTS = {"b1", "b2"};
    static final String[][] OPPONENT_HANDS = {{"c-2-0", "l-2-0", "k-2-0", "c-3-0", "l-3-0", "k-3-0", "c-4-0", "l-4-0", "k-4-0",
            "c-5-0", "l-5-0", "k-5-0", "c-6-0"}, {"c-13-0", "l-13-0", "k-13-0", "f-13-0", "c-13-1", "c-12-0", "l-12-0", "k-12-0",
            "f-12-0", "c-11-0", "l-11-0", "k-11-0", "f-11-0"}};
    /** A new guest's chips on the stand-in. */
    static final long START_CHIPS = 10000;
    private AccountDriver program;
    private String uid;

    @Before
    public void setUp() throws Exception {
        program = new AccountDriver();
        program.launch();
        program.runUntilScreen(Dashboard_new.class, 20000);
        uid = PreferenceManager.userId();
    }

    @After
    public void tearDown() {
        program.stop();
        // The driver never destroys the table screen, whose statics would take the next test's login as a rejoin.
        PlayScreen.handler = PlayScreen.messageHandler = PlayScreen.uiHandler = PlayScreen.playScreenHandler = PlayScreen.screenHandler = null;
        PreferenceManager.isPlaying = false;
        // nor do the lobby's pending popups outlive the process
        AppUtils.getInstance().isTimedOut = AppUtils.getInstance().isSpecialOfferPending = false;
    }

    private long serverChips() {
        return program.server.user(uid).optLong("Chips");
    }

    private String status(PlayScreen table) {
        return ((TextView) table.findViewById(R.id.notificationText1)).getText().toString();
    }

    /** Waits for the user's turn, picks from the closed deck (or the open pile) and raises the new card. */
    private void pick(PlayScreen table, int pile) throws Exception {
        program.runUntil("the user's turn", 10000, () -> table.isUserTurn && table.cards.size() == 13 && table.isCardTouchable);
        table.findViewById(pile).performClick();
        program.runUntil("the picked card", 5000, () -> table.cards.size() == 14 && table.cardViews[13].getVisibility() == View.VISIBLE);
        PlayScreenTest.tap(table.cardViews[13]);
    }

    /** Back at the table once the result screen on top has closed. */
    private void backAtTable(PlayScreen table) throws Exception {
        Activity top = program.current;
        program.runUntil("the result to close", 15000, top::isFinishing);
        program.current = table;
    }

    /** At the user's turn: a pick, a finish with the new card and the dealt hand declared as one group, a wrong declare. */
    private void declareWrongly(PlayScreen table) throws Exception {
        pick(table, R.id.ivCloseDeck);
        table.findViewById(R.id.Declarebtn).performClick();
        program.runUntil("the time to declare", 5000, () -> table.cards.size() == 13 && table.timerText.getVisibility() == View.VISIBLE);
        table.findViewById(R.id.Declarebtn).performClick();
        program.runUntil("the wrong declare", 5000, () -> table.userDropCards[table.userSeat]);
    }

    /** From the lobby, the first pool table of the list (boot value 100, out at 101 points). */
    private PlayScreen joinFirstPoolTable() throws Exception {
        Dashboard_new lobby = (Dashboard_new) program.current;
        lobby.findViewById(R.id.pool_mode_btn).performClick();
        Activity_Tables_PoolMode tables = program.runUntilScreen(Activity_Tables_PoolMode.class, 5000);
        AdapterView<?> grid = tables.findViewById(R.id.grid_view);
        program.runUntil("the pool tables", 5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.cons_main).performClick();
        return program.runUntilScreen(PlayScreen.class, 5000);
    }

    /** From the lobby, the first deal table of the list. */
    private PlayScreen joinFirstDealTable(Dashboard_new lobby) throws Exception {
        lobby.findViewById(R.id.deal_mode_btn).performClick();
        Activity_Tables_Dealmode tables = program.runUntilScreen(Activity_Tables_Dealmode.class, 5000);
        AdapterView<?> list = tables.findViewById(R.id.activity_table_list);
        program.runUntil("the deal tables", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.table_ad_lin1).performClick();
        return program.runUntilScreen(PlayScreen.class, 5000);
    }

    /** A table of the category and boot value, as the lists open it (FTAJ). */
    private PlayScreen openTable(Activity from, String category, long bv) throws Exception {
        return (PlayScreen) program.open(new Intent(from, PlayScreen.class).putExtra("en", "FTAJ")
                .putExtra("data", new JSONObject().put("catid", category).put("bv", bv).put("_ip", 0).toString()));
    }

    /** At the user's turn: a pick, a finish with the new card and the hand, sorted into its sequences, declared. */
    private void declareValidly(PlayScreen table) throws Exception {
        pick(table, R.id.ivCloseDeck);
        table.findViewById(R.id.Declarebtn).performClick();
        program.runUntil("the time to declare", 5000, () -> table.cards.size() == 13 && table.timerText.getVisibility() == View.VISIBLE);
        table.findViewById(R.id.btnSort).performClick();
        table.findViewById(R.id.Declarebtn).performClick();
    }

    private void dropAtTurn(PlayScreen table) throws Exception {
        program.runUntil("the drop button", 10000, () -> table.findViewById(R.id.Dropbtn).getVisibility() == View.VISIBLE);
        table.findViewById(R.id.Dropbtn).performClick();
    }

    /** The opponents' next hands: they throw each card they take, so these decide the round's points. */
    private void dealOpponents() {
        for (int i = 0; i < OPPONENTS.length; i++) program.server.nextHand(OPPONENTS[i], OPPONENT_HANDS[i]);
    }

    @Test
    public void aRoundRunsThroughPickDiscardAndAValidDeclareToTheResultAndTheNextRound() throws Exception {
        program.server.nextHand(uid, VALID_HAND);
        PlayScreen table = PlayScreenTest.joinAndDeal(program);

        pick(table, R.id.ivCloseDeck);
        String thrown = table.cardViews[13].getTag().toString();
        table.findViewById(R.id.img_Discard).performClick();
        program.runUntil("the thrown card", 5000, () -> thrown.equals(table.openCardView.getTag()) && table.cards.size() == 13);

        // The opponents draw and throw; the user takes the last one's card and finishes with it.
        program.runUntil("the user's turn", 10000, () -> table.isUserTurn && table.openDeck.size() == 4);
        Object top = table.openCardView.getTag();
        pick(table, R.id.ivCloseCard);
        assertEquals(top, table.cardViews[13].getTag());
        table.findViewById(R.id.Declarebtn).performClick();
        program.runUntil("the time to declare", 5000, () -> table.cards.size() == 13 && table.timerText.getVisibility() == View.VISIBLE);
        assertTrue(table.timerText.getText().toString().startsWith("Group your cards in Sets/Sequences and Declare within"));
        table.findViewById(R.id.btnSort).performClick();
        table.findViewById(R.id.Declarebtn).performClick();

        ResultScreen result = program.runUntilScreen(ResultScreen.class, 10000);
        String name = program.server.user(uid).optString("un");
        assertTrue(((TextView) result.findViewById(R.id.result_message)).getText().toString().startsWith(name + " wins the round"));
        assertEquals(table.findViewById(R.id.seatBottom), ((ObjectAnimator) table.winAnimator).getTarget());
        assertTrue(table.potAmount > 0);
        assertEquals(START_CHIPS + table.potAmount, serverChips());
        assertEquals(AppUtils.getInstance().formatAmount(serverChips()), ((TextView) table.findViewById(R.id.chipsBottom)).getText().toString());

        // When the result closes, the table is cleared and the next round is dealt.
        backAtTable(table);
        program.runUntil("the cleared table", 5000, () -> table.cards.isEmpty() && status(table).equals("The next round starts soon"));
        program.runUntil("the next deal", 15000, () -> table.cardsShown && !table.gameState.finished);
        assertEquals(13, table.cards.size());
        assertEquals(View.INVISIBLE, table.findViewById(R.id.winBottom).getVisibility());
    }

    @Test
    public void aDropEndsTheUsersRoundForTwentyPoints() throws Exception {
        PlayScreen table = PlayScreenTest.joinAndDeal(program);
        dropAtTurn(table);
        program.runUntil("the drop", 5000, () -> table.userDropCards[table.userSeat]);
        assertEquals(0.5f, table.userCardsLayout.getAlpha(), 0);
        assertEquals(View.GONE, table.findViewById(R.id.Dropbtn).getVisibility());
        PlayScreenTest.tap(table.cardViews[0]);
        assertTrue(table.selectedCards.isEmpty());

        // The opponents finish the round.
        ResultScreen result = program.runUntilScreen(ResultScreen.class, 10000);
        String name = program.server.user(uid).optString("un");
        assertTrue(((TextView) result.findViewById(R.id.result_message)).getText().toString().contains("\n" + name + ": 20 points"));
        assertEquals(START_CHIPS - 20 * table.currentBootValue / 10, serverChips());
    }

    @Test
    public void aWrongDeclareCostsTheFullCount() throws Exception {
        PlayScreen table = PlayScreenTest.joinAndDeal(program);
        declareWrongly(table);
        assertTrue(((TextView) table.findViewById(R.id.tvMessage)).getText().toString().startsWith("Wrong declaration"));
        assertEquals(View.GONE, table.timerText.getVisibility());
        assertEquals(View.GONE, table.findViewById(R.id.Declarebtn).getVisibility());

        program.runUntilScreen(ResultScreen.class, 10000);
        assertEquals(START_CHIPS - 80 * table.currentBootValue / 10, serverChips());
    }

    @Test
    public void theTurnTimerWarnsAndWhenTimeRunsOutTheServerPlaysTheTurn() throws Exception {
        PlayScreen table = PlayScreenTest.joinAndDeal(program);
        program.runUntil("the user's turn", 5000, () -> table.isUserTurn);
        List<String> hand = PlayScreenTest.shown(table);
        ProgressBar bar = table.findViewById(R.id.turnBottom);
        program.runUntil("the turn running", 3000, () -> bar.getProgress() < 950);
        assertEquals(View.VISIBLE, bar.getVisibility());

        program.runUntil("the warning", 10000, () -> status(table).equals("Hurry up! Your time is running out"));
        assertTrue(table.secondsLeft < 15);
        program.runUntil("the time out", 15000, () -> !table.isUserTurn);
        // The server draws a card for the user and throws it: the hand stays, the card tops the open pile.
        program.runUntil("the next seat's turn", 5000, () -> table.currentTurn != table.userSeat);
        assertEquals(hand, PlayScreenTest.shown(table));
        assertFalse(hand.contains(table.openCardView.getTag().toString()));
        assertNotEquals(table.openCardCode, table.openCardView.getTag());
    }

    @Test
    public void aDealModeGameEndsOnTheDealWinnerScreen() throws Exception {
        Dashboard_new lobby = (Dashboard_new) program.current;
        dealOpponents();
        PlayScreen table = joinFirstDealTable(lobby);

        dropAtTurn(table);
        ResultScreen result = program.runUntilScreen(ResultScreen.class, 15000);
        String name = program.server.user(uid).optString("un");
        assertTrue(((TextView) result.findViewById(R.id.result_message)).getText().toString().contains(name + ": 20 points, total -20"));
        dealOpponents();
        backAtTable(table);
        dropAtTurn(table);

        Activity_Deal_Winner winner = program.runUntilScreen(Activity_Deal_Winner.class, 30000);
        assertEquals(winner.getString(R.string.Better_Luck_next_Time), ((TextView) winner.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(START_CHIPS - table.currentBootValue, serverChips());

        // Exit leaves the table (LT from the user's seat) and the table returns to the lobby.
        winner.findViewById(R.id.btnExitToLobby).performClick();
        backAtTable(table);
        program.runUntilScreen(Dashboard_new.class, 5000);
    }

    @Test
    public void aPoolModeRoundShowsTheScores() throws Exception {
        PlayScreen table = joinFirstPoolTable();

        dropAtTurn(table);
        ResultScreen result = program.runUntilScreen(ResultScreen.class, 15000);
        String name = program.server.user(uid).optString("un");
        assertTrue(((TextView) result.findViewById(R.id.result_message)).getText().toString().contains(name + ": 20 points, total 20"));
    }

    @Test
    public void aPoolEliminationIsToldOnceInTheLobby() throws Exception {
        dealOpponents();
        PlayScreen table = joinFirstPoolTable();

        // Two wrong declares (80 points each) take the user past the 101 of the first pool table.
        declareWrongly(table);
        program.runUntilScreen(ResultScreen.class, 15000);
        dealOpponents();
        backAtTable(table);
        declareWrongly(table);
        Activity_Deal_Winner winner = program.runUntilScreen(Activity_Deal_Winner.class, 30000);
        winner.findViewById(R.id.btnExitToLobby).performClick();
        backAtTable(table);
        program.runUntilScreen(Dashboard_new.class, 5000);
        String told = "Your score 160 is out of 101, hence eliminated from the game! You Lost 100 Chips.";
        program.runUntil("the elimination notice", 5000, () -> ShownDialogs.count(told) == 1);
        // told once: the lobby's next resume shows it no more
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(program.current);
        assertEquals(1, ShownDialogs.count(told));
    }

    @Test
    public void chipsBelowTheBootValueOpenOutOfChipsAndTheSpecialDeal() throws Exception {
        Map<String, Chips_free> popups = loseEverything(openTable(program.current, "c3", 5000));
        Chips_free out = popups.get("outofchips"), deal = popups.get("deal");
        assertEquals(out.getString(R.string.Out_of_Chips), out.titleText.getText().toString());
        assertEquals(deal.getString(R.string.special_deals), deal.titleText.getText().toString());
        assertEquals(75000, deal.totalChips);

        // The deal's time counts down from the stand-in's five minutes, and the deal closes at its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(deal.isFinishing());
    }

    /** The lobby's next check-in (OFC) answered: its reply hides the online-buddies badge of a user without buddies. */
    private void awaitCheckIn(Dashboard_new lobby) throws Exception {
        View badge = lobby.findViewById(R.id.online_friends_count);
        badge.setVisibility(View.VISIBLE);
        program.runUntil("a check-in", 15000, () -> badge.getVisibility() == View.GONE);
    }

    /** A first drop costs 20 points: 20 x 5,000 / 10, all of the user's chips. The out-of-chips popup and the special deal open, by type. */
    private Map<String, Chips_free> loseEverything(PlayScreen table) throws Exception {
        dropAtTurn(table);
        Map<String, Chips_free> popups = new HashMap<>();
        program.runUntil("the out-of-chips popup and the special deal", 10000, () -> {
            for (Activity opened : program.opened) {
                if (opened instanceof Chips_free) {
                    popups.put(((Chips_free) opened).type, (Chips_free) opened);
                }
            }
            return popups.size() == 2;
        });
        return popups;
    }

    /**
     * Both popups of a table loss closed at once, the lobby's check-in tells the server of the loss while the user is still at
     * the table, and the user leaves. The lobby opens the lose screen.
     */
    private Chips_free loseEverythingAndLeave() throws Exception {
        PlayScreen table = openTable(program.current, "c3", 5000);
        for (Chips_free popup : loseEverything(table).values()) {
            popup.findViewById(R.id.close_btn_freechips).performClick();
        }
        List<Activity> above = program.opened.subList(program.opened.indexOf(table) + 1, program.opened.size());
        program.runUntil("the round's result to close", 15000, () -> above.stream().allMatch(Activity::isFinishing));
        program.back();
        program.runUntil("the check-in at the table", 70000, () -> AppUtils.getInstance().isSpecialOfferPending);
        table.findViewById(R.id.btnLeave).performClick();
        ShownDialogs.click(R.id.button1);
        Chips_free lose = program.runUntilScreen(Chips_free.class, 5000);
        assertEquals(lose.getString(R.string.You_Lose_Chips), lose.titleText.getText().toString());
        return lose;
    }

    @Test
    public void theDealsCountdownClosesNoOtherScreen() throws Exception {
        Chips_free lose = loseEverythingAndLeave();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertFalse(lose.isFinishing());
    }

    @Test
    public void afterTheLoseScreenTheSpecialOfferComesOnce() throws Exception {
        Chips_free lose = loseEverythingAndLeave();
        program.runUntil("the check-in in the lobby", 15000, () -> AppUtils.getInstance().isTimedOut);
        lose.findViewById(R.id.close_btn_freechips).performClick();
        program.back();
        New_special_offer offer = program.runUntilScreen(New_special_offer.class, 5000);
        offer.findViewById(R.id.close_btn_freechips).performClick();
        Dashboard_new lobby = (Dashboard_new) program.back();

        // 30 s of check-ins and two resumes
        program.opened.clear();
        for (int i = 0; i < 5; i++) {
            awaitCheckIn(lobby);
        }
        for (int i = 0; i < 2; i++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(lobby);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(lobby);
        }
        program.runFor(1000);
        assertEquals(List.of(), program.opened);
    }

    @Test
    public void aWonDealGamesPrizeIsCountedOnceInTheLobby() throws Exception {
        Dashboard_new lobby = (Dashboard_new) program.current;
        program.server.nextHand(uid, VALID_HAND);
        PlayScreen table = joinFirstDealTable(lobby);
        declareValidly(table);
        program.runUntilScreen(ResultScreen.class, 15000);
        program.server.nextHand(uid, VALID_HAND);
        backAtTable(table);
        declareValidly(table);

        Activity_Deal_Winner winner = program.runUntilScreen(Activity_Deal_Winner.class, 30000);
        assertTrue(winner.winChip > 0);
        View lastChip = winner.chipAnimViews[winner.chipAnimViews.length - 1];
        program.runUntil("the prize's chips", 10000, () -> lastChip.getVisibility() == View.GONE);
        winner.findViewById(R.id.btnExitToLobby).performClick();
        backAtTable(table);
        Dashboard_new back = program.runUntilScreen(Dashboard_new.class, 5000);
        assertEquals(AppUtils.getInstance().formatChips(serverChips()), ((TextView) back.findViewById(R.id.user_chips)).getText().toString());
    }
}
