/*
 * Exercises the table screen against the test server. It covers joining from the lobby, the dealt
 * hand, sorting, selecting, grouping and dragging cards, another player taking and then leaving a
 * seat, and leaving the table. The static helpers join, joinAndDeal, shown and tap are also called
 * from PlayScreenRoundTest, so their waits and results hold for both classes. Tests set the
 * server's nextHand before joining, so the dealt cards are known and order checks can be exact.
 * Card input is sent through dispatchTouchEvent on the card views, the path the card listener's
 * taps and holds take.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameserver.OtherPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {
    /**
     * The thirteen codes the server is told to deal. The first test expects them shown in exactly
     * this order. The sort test expects the fixed order that sorting makes of them.
     */
    static final String[] HAND = {"l-9-0", "c-3-0", "k-5-1", "f-12-0", "c-1-0", "j-2-0", "l-2-1", "k-13-0", "f-4-0",
            "c-11-1", "l-1-0", "k-7-0", "f-6-1"};
    /**
     * A fresh driver per test. Each test launches it itself, so nextHand can be set once the lobby
     * is up and before the join.
     */
    private ProgramDriver program;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
    }

    @After
    public void tearDown() {
        program.stop();
        // The driver never destroys the table screen, whose statics would take the next test's login as a rejoin.
        PlayScreen.handler = PlayScreen.messageHandler = PlayScreen.uiHandler = PlayScreen.playScreenHandler = PlayScreen.screenHandler = null;
        // A static flag like the handlers above, so it is reset along with them.
        PreferenceManager.isPlaying = false;
    }

    /** From the lobby, Play Now (a second time once the table list is in) until the table screen opens. */
    static PlayScreen join(ProgramDriver program) throws Exception {
        // Waits for the lobby first, so the helper also works straight after launch.
        Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        lobby.findViewById(R.id.play_now).performClick();
        // The wait ends either on a new screen or once AppUtils holds at least one table.
        program.runUntil("the table list", 5000, () -> program.current != lobby || AppUtils.getInstance().storeData.tableList.length() > 0);
        // Still in the lobby means the first click came before the table list was in. A second
        // click, with tables now loaded, opens one.
        if (program.current == lobby) {
            lobby.findViewById(R.id.play_now).performClick();
        }
        return program.runUntilScreen(PlayScreen.class, 5000);
    }

    static PlayScreen joinAndDeal(ProgramDriver program) throws Exception {
        PlayScreen table = join(program);
        // Returns only once both the cards and the hukum card view are shown, so callers start
        // from a complete deal.
        program.runUntil("the dealt hand", 15000, () -> table.cardsShown && table.hukumCardView.getVisibility() == View.VISIBLE);
        return table;
    }

    /** The codes of the hand's card views, left to right. */
    static List<String> shown(PlayScreen table) {
        // Only visible views are counted, so the list has one code per card in hand, in slot
        // order. Hidden slots are skipped rather than given a blank.
        List<String> codes = new ArrayList<>();
        for (View card : table.cardViews) {
            if (card.getVisibility() == View.VISIBLE) {
                codes.add(card.getTag().toString());
            }
        }
        return codes;
    }

    /**
     * Sends one event of the given action straight to the view, at x and at half the view's height
     * below its on-screen top. Down time and event time are both the current uptime, and meta
     * state is 0.
     */
    static void touch(View view, int action, float x) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, at[1] + view.getHeight() / 2f, 0));
    }

    /** A press and release on the card: CardTouchListener's tap. */
    static void tap(View card) {
        // Press and release come at the card's on-screen centre with no time between them. The
        // hold that starts a drag is therefore never reached.
        int[] at = new int[2];
        card.getLocationOnScreen(at);
        touch(card, MotionEvent.ACTION_DOWN, at[0] + card.getWidth() / 2f);
        touch(card, MotionEvent.ACTION_UP, at[0] + card.getWidth() / 2f);
    }

    @Test
    public void joiningFromTheLobbyShowsTheSeatsCountsDownAndDealsTheStandInsHand() throws Exception {
        program.launch();
        program.runUntilScreen(Dashboard_new.class, 20000);
        program.server.nextHand(PreferenceManager.userId(), HAND);
        PlayScreen table = join(program);

        program.runUntil("the opponents", 5000, () -> table.findViewById(R.id.seatTop).getVisibility() == View.VISIBLE);
        assertEquals(program.server.user(PreferenceManager.userId()).optString("un"), ((TextView) table.findViewById(R.id.nameBottom)).getText().toString());
        assertFalse(((TextView) table.findViewById(R.id.nameLeft)).getText().toString().isEmpty());
        // The left and top seats are taken here and the right one stays free, which a later test
        // relies on.
        assertEquals(View.VISIBLE, table.findViewById(R.id.seatLeft).getVisibility());
        assertEquals(View.INVISIBLE, table.findViewById(R.id.seatRight).getVisibility());
        program.runUntil("the countdown", 5000, () -> table.countdownContainer.getVisibility() == View.VISIBLE);
        // The countdown must show a positive whole number before it hides.
        assertTrue(Integer.parseInt(table.countdownText.getText().toString()) > 0);
        program.runUntil("the countdown's end", 5000, () -> table.countdownContainer.getVisibility() == View.GONE);

        program.runUntil("the dealt hand", 15000, () -> table.cardsShown && table.hukumCardView.getVisibility() == View.VISIBLE);
        // Until sorted, the dealt cards keep the server's order.
        assertEquals(Arrays.asList(HAND), shown(table));
        assertEquals("68", table.deckCountText.getText().toString());
        program.runUntil("the open card", 3000, () -> table.openCardView.getVisibility() == View.VISIBLE);
        assertFalse(table.openCardCode.isEmpty());
    }

    @Test
    public void theHandIsSortedSelectedGroupedAndDraggedIntoPlace() throws Exception {
        program.launch();
        program.runUntilScreen(Dashboard_new.class, 20000);
        program.server.nextHand(PreferenceManager.userId(), HAND);
        PlayScreen table = joinAndDeal(program);

        table.findViewById(R.id.btnSort).performClick();
        // Worked: the sort runs the HAND codes by first letter in the order f, c, k, l, with j-2-0
        // last. Each run is ordered by the middle number as a number, e.g. f-4-0, f-6-1, f-12-0.
        assertEquals(Arrays.asList("f-4-0", "f-6-1", "f-12-0", "c-1-0", "c-3-0", "c-11-1", "k-5-1", "k-7-0", "k-13-0",
                "l-1-0", "l-2-1", "l-9-0", "j-2-0"), shown(table));

        // After the sort, slots 0 and 4 hold f-4-0 and c-3-0.
        tap(table.cardViews[0]);
        tap(table.cardViews[4]);
        assertEquals(2, table.selectedCards.size());
        assertEquals(View.VISIBLE, table.findViewById(R.id.btngroup).getVisibility());
        table.findViewById(R.id.btngroup).performClick();
        // Worked: the two selected cards leave their slots and go to the end, f-4-0 then c-3-0 in
        // slot order. The other eleven keep their sorted order.
        assertEquals(Arrays.asList("f-6-1", "f-12-0", "c-1-0", "c-11-1", "k-5-1", "k-7-0", "k-13-0",
                "l-1-0", "l-2-1", "l-9-0", "j-2-0", "f-4-0", "c-3-0"), shown(table));
        assertTrue(table.selectedCards.isEmpty());
        assertEquals(table.cards.get(11).getGroupIndex(), table.cards.get(12).getGroupIndex());
        // The card just before the new group must stay in a different group.
        assertTrue(table.cards.get(10).getGroupIndex() != table.cards.get(11).getGroupIndex());

        // A press held past 345 ms drags: the first card goes to the fifth slot and joins that card's group.
        View first = table.cardViews[0];
        // The press lands 5 inside slot 0's left edge and is held 400 on the main looper, past the
        // 345 ms threshold.
        touch(first, MotionEvent.ACTION_DOWN, table.posX[0] + 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        int[] hand = new int[2];
        table.userCardsLayout.getLocationOnScreen(hand);
        // The release point is a third of a card into slot 4, measured from the hand layout's
        // on-screen origin. Worked: f-6-1 lands at index 4 after k-5-1, and the four cards from
        // f-12-0 to k-5-1 each move one slot left.
        float x = hand[0] + table.posX[4] + table.cardWidth / 3f + 5;
        touch(first, MotionEvent.ACTION_MOVE, x);
        touch(first, MotionEvent.ACTION_UP, x);
        assertEquals(Arrays.asList("f-12-0", "c-1-0", "c-11-1", "k-5-1", "f-6-1", "k-7-0", "k-13-0",
                "l-1-0", "l-2-1", "l-9-0", "j-2-0", "f-4-0", "c-3-0"), shown(table));
        assertEquals(table.cards.get(3).getGroupIndex(), table.cards.get(4).getGroupIndex());

        // A card released while the hand is locked (as a new deal starts) is let go: the next tap selects.
        View held = table.cardViews[2];
        touch(held, MotionEvent.ACTION_DOWN, table.posX[2] + 5);
        // The hand is locked between the press and the release, as happens when a deal starts
        // mid-touch.
        table.setTouchEnabled(false, "DEAL START");
        touch(held, MotionEvent.ACTION_UP, table.posX[2] + 5);
        table.setTouchEnabled(true, "DEAL END");
        tap(table.cardViews[5]);
        // Exactly one selected card shows that the release on slot 2 neither selected it nor left
        // the hand stuck in a hold.
        assertEquals(1, table.selectedCards.size());
    }

    @Test
    public void anotherPlayerTakesTheFreeSeatAndFreesItOnLeaving() throws Exception {
        program.launch();
        PlayScreen table = join(program);
        program.runUntil("the opponents", 5000, () -> table.findViewById(R.id.seatTop).getVisibility() == View.VISIBLE);
        // A second client on the same test server, with its own device and account ids. The
        // finally block closes it even when an assertion fails.
        OtherPlayer asha = new OtherPlayer(program.server, "device-asha", "fb-asha", "Asha");
        try {
            // Asks for a table of category c2 at this table's boot value and reads the table id
            // from the reply's data.
            String tbid = asha.request("FTAJ", OtherPlayer.obj("catid", "c2", "bv", table.currentBootValue, "_ip", 0)).getJSONObject("data").getString("tbid");
            // Joining that table id with _fj 1 seats her. The user's screen then shows her in the
            // right seat, which was free.
            asha.request("GTI", OtherPlayer.obj("tbid", tbid, "_fj", 1));
            program.runUntil("Asha's seat", 5000, () -> table.findViewById(R.id.seatRight).getVisibility() == View.VISIBLE);
            assertEquals("Asha", ((TextView) table.findViewById(R.id.nameRight)).getText().toString());

            // After her LT request the right seat is free again, and the top seat check shows that
            // only her seat emptied.
            asha.request("LT", OtherPlayer.obj("OnSeat", 1, "SubType", "LeavingTable", "si", 3));
            program.runUntil("the free seat", 5000, () -> table.findViewById(R.id.seatRight).getVisibility() == View.INVISIBLE);
            assertEquals(View.VISIBLE, table.findViewById(R.id.seatTop).getVisibility());
        } finally {
            asha.close();
        }
    }

    @Test
    public void leavingTheTableReturnsToTheLobby() throws Exception {
        program.launch();
        PlayScreen table = join(program);
        program.runUntil("the seat", 5000, () -> table.findViewById(R.id.seatBottom).getVisibility() == View.VISIBLE);

        table.findViewById(R.id.btnLeave).performClick();
        // Idles the main looper so the leave confirmation dialog is showing before its button1 is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        program.runUntilScreen(Dashboard_new.class, 5000);
        // Leaving finishes the table screen and clears the static playing flag.
        assertTrue(table.isFinishing());
        assertFalse(PreferenceManager.isPlaying);
        // back in the lobby, its resume shows the interstitial ad
        program.runUntil("the interstitial", 5000, () -> ShadowLog.getLogsForTag("ADS_MANAGER").stream().anyMatch(log -> log.msg.equals("onAdClosed: ")));
    }
}
