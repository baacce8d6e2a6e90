/*
 * Tests the classic tables screen and the VIP tables screen, each reached by logging in through
 * the launcher and tapping a lobby button. The classic list must show the server's four categories
 * in order. A tap the player can't afford leads either to the offer screen or to a dialog whose
 * first button opens the store. An affordable tap starts PlayScreen, with the request name in the
 * "en" extra and its JSON in "data". The VIP row stays locked until the server awards the player.
 * The static helpers take the driver as a parameter, and started() only peeks at the next started
 * intent.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Activity_TablesTest {
    private ProgramDriver program;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
    }

    @After
    public void tearDown() {
        program.stop();
    }

    /** Logs in and clicks a lobby button until the screen it opens is on top (the lobby drops clicks for a while after it resumes). */
    static <T extends Activity> T openFromLobby(ProgramDriver program, int button, Class<T> screen) throws Exception {
        program.launch();
        Activity lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        // The click is made inside the condition, so it is retried on every step while the lobby
        // is still current. Once the lobby opens any other screen, current changes and the clicks
        // stop.
        program.runUntil(screen.getSimpleName(), 10000, () -> {
            if (program.current == lobby) lobby.findViewById(button).performClick();
            return screen.isInstance(program.current);
        });
        return screen.cast(program.current);
    }

    /** Runs the main looper, without opening it, until the screen starts another activity. */
    static Intent started(Activity screen) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // peekNextStartedActivity leaves the intent queued. This is why the tests call
            // getNextStartedActivity afterwards to drop a store intent before waiting for the next
            // one.
            Intent next = shadowOf(screen).peekNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        // fail throws, so the return below is never reached. It is there only because the method
        // must return a value.
        fail(screen.getClass().getSimpleName() + " started nothing");
        return null;
    }

    /** A tap on a table the user can't afford: the offer screen when the offer the screen reads has chips, else the dialog, whose first button then opens the chip store. */
    static void assertShortOfChips(Activity screen, String title, boolean storeButton) throws Exception {
        // Which branch runs depends on the promo offer held when the tap happens. An offer with a
        // "Chips" key expects SpecialOfferDontChip to be started and skips the dialog check.
        JSONObject offer = AppUtils.getInstance().networkHelper.promoOffer;
        if (offer != null && offer.has("Chips")) {
            assertEquals(SpecialOfferDontChip.class.getName(), started(screen).getComponent().getClassName());
            return;
        }
        // The latest dialog is taken to be the one the tap just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.findViewById(R.id.button1).performClick();
        if (storeButton) {
            Intent store = started(screen);
            assertEquals(Store.class.getName(), store.getComponent().getClassName());
            // The store must be opened with the "DATA" extra equal to the string form of
            // getStoreData().
            assertEquals(AppUtils.getInstance().networkHelper.getStoreData().toString(), store.getStringExtra("DATA"));
        }
    }

    /**
     * Checks that the intent opens PlayScreen with the given request name, then parses its "data"
     * extra as the join request.
     */
    static JSONObject data(Intent play, String en) throws Exception {
        assertEquals(PlayScreen.class.getName(), play.getComponent().getClassName());
        assertEquals(en, play.getStringExtra("en"));
        return new JSONObject(play.getStringExtra("data"));
    }

    @Test
    public void classicTablesListTheServersCategoriesAndJoinByCategory() throws Exception {
        Activity_Tables tables = openFromLobby(program, R.id.play_on_table_btn, Activity_Tables.class);
        ListView list = tables.findViewById(R.id.activity_table_list);
        program.runUntil("the table list", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String[] names = {"Newbie", "Amateur", "Pro", "VIP"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.adapter_table_name)).getText().toString());
        }

        // Pro asks for 20,000 chips, the player has 10,000.
        list.performItemClick(null, 2, 2);
        // Position 2 is Pro, which asks for 20,000 chips while the player holds 10,000, so the
        // short-of-chips path is expected.
        assertShortOfChips(tables, tables.getString(R.string.BuyChips), true);
        // Drops the intent that started() only peeked at, so the join tap below is read from an
        // empty queue.
        shadowOf(tables).getNextStartedActivity();

        list.performItemClick(null, 0, 0);
        // Newbie, at position 0, joins by category with FTAJ, catid c1, bv 10 and _ip 0.
        JSONObject join = data(started(tables), "FTAJ");
        assertEquals("c1", join.getString("catid"));
        assertEquals(10, join.getLong("bv"));
        assertEquals(0, join.getInt("_ip"));
    }

    @Test
    public void vipTablesOpenOnceVipIsUnlockedAndJoinByTableId() throws Exception {
        Activity_Tables tables = openFromLobby(program, R.id.play_on_table_btn, Activity_Tables.class);
        ListView list = tables.findViewById(R.id.activity_table_list);
        program.runUntil("the table list", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // VIP is locked for a new player: the tap does nothing.
        list.performItemClick(null, 3, 3);
        // Runs the queued main-looper tasks, so any activity the locked tap would start is already
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(tables).peekNextStartedActivity());

        program.server.award(PreferenceManager.userId(), 0, 100);
        // Waits until the client's gameType becomes 1, which this test treats as VIP unlocked.
        program.runUntil("VIP unlocked", 10000, () -> AppUtils.getInstance().gameType == 1);
        list.performItemClick(null, 3, 3);
        Activity_VIPTables vip = program.runUntilScreen(Activity_VIPTables.class, 10000);
        ListView vipList = vip.findViewById(R.id.activity_table_list);
        program.runUntil("the VIP tables", 10000, () -> vipList.getAdapter() != null && vipList.getAdapter().getCount() > 0);
        assertEquals(2, vipList.getAdapter().getCount());
        // Nothing is left over the classic list to come back to.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && c != tables) c = ((ContextWrapper) c).getBaseContext();
            assertFalse(d.isShowing() && c == tables);
        }

        // The 5,000 table's jackpot (10,000) is not below the player's 10,000 chips.
        vipList.performItemClick(null, 1, 1);
        // The 5,000 table's 10,000 jackpot is not below 10,000 chips (10,000 < 10,000 is false),
        // so the tap counts as short. The dialog title is a literal here rather than a string
        // resource.
        assertShortOfChips(vip, "Buy chips", true);
        shadowOf(vip).getNextStartedActivity();

        vipList.performItemClick(null, 0, 0);
        // A VIP join uses GTI with bv 1000 and _fj 1. Its tbid must equal the text the row's name
        // column shows.
        JSONObject join = data(started(vip), "GTI");
        assertEquals(1000, join.getLong("bv"));
        assertEquals(1, join.getInt("_fj"));
        // The name column shows the table's id.
        assertEquals(((TextView) vipList.getAdapter().getView(0, null, vipList).findViewById(R.id.adapter_table_name)).getText().toString(), join.getString("tbid"));
    }
}
