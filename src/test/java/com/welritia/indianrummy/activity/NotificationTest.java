/*
 * Tests the notification list opened from the lobby, fed by a second player, Ravi, who connects to
 * the same test server as an OtherPlayer. setUp reaches the lobby and records the user id as me.
 * Each test has Ravi emit or request events naming me, waits for the lobby's badge, opens the list
 * through openNotifications and acts on its rows. It then checks what Ravi received and what the
 * server records.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.PreferenceManager;

import gameserver.OtherPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private ProgramDriver program;
    private OtherPlayer ravi;
    private Dashboard_new lobby;
    private String me;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
        program.launch();
        lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        // Runs 1.5 seconds more after the lobby appears, before Ravi connects.
        program.runFor(1500);
        me = PreferenceManager.getUserId();
        ravi = new OtherPlayer(program.server, "device-ravi", "fb-ravi", "Ravi");
    }

    @After
    public void tearDown() {
        if (ravi != null) ravi.close();
        program.stop();
        // The driver never destroys the table screen it opened, whose statics would take the next test's login as a rejoin.
        PlayScreen.handler = PlayScreen.messageHandler = PlayScreen.uiHandler = PlayScreen.playScreenHandler = PlayScreen.screenHandler = null;
        PreferenceManager.isPlaying = false;
    }

    @Test
    public void acceptABuddyRequestAndAChipGift() throws Exception {
        // AB with me as BuId and SCFB with me in to give two requests, so the badge must read 2
        // and the list must hold 2 rows.
        ravi.emit("AB", OtherPlayer.obj("BuId", me));
        ravi.emit("SCFB", OtherPlayer.obj("to", new JSONArray().put(me), "reqId", "request-1", "t", "send"));
        Activity_Notification list = openNotifications("2", 2);
        assertTrue(text(row(list, 0), R.id.text).startsWith("Ravi"));
        // Accepting the first row, Ravi's request, sends him HBR with t of 1 and raises the
        // server's fc counter to 1.
        row(list, 0).findViewById(R.id.go_btn).performClick();
        program.runUntil("Ravi told", 5000, () -> ravi.count("HBR") == 1);
        assertEquals(1, ravi.await("HBR", 1).getJSONObject("data").getInt("t"));
        assertEquals(1, program.server.user(me).getJSONObject("counters").getInt("fc"));

        // The handled row leaves the list. Collecting the gift adds 500 chips to the server total
        // read just before, and the empty list then shows no_new_notification.
        program.runUntil("the gift alone", 5000, () -> count(list) == 1);
        long chips = program.server.user(me).getLong("Chips");
        row(list, 0).findViewById(R.id.go_btn).performClick();
        program.runUntil("the empty list", 5000, () -> list.findViewById(R.id.message_nulldata).getVisibility() == View.VISIBLE);
        assertEquals(chips + 500, program.server.user(me).getLong("Chips"));
        assertEquals(list.getString(R.string.no_new_notification), text(list, R.id.message_nulldata));
    }

    @Test
    public void joinTheInvitingTable() throws Exception {
        // The invite comes from a bv 20 table in category c1. Its row's button reads Join and
        // opens PlayScreen with en set to HALLR.
        String table = inviteFromTable(20, "c1");
        Activity_Notification list = openNotifications("1", 1);
        assertEquals("Join", ((TextView) row(list, 0).findViewById(R.id.go_btn)).getText().toString());
        row(list, 0).findViewById(R.id.go_btn).performClick();
        PlayScreen screen = program.runUntilScreen(PlayScreen.class, 5000);
        assertEquals("HALLR", screen.getIntent().getStringExtra("en"));
        // Ravi's GTP for me is polled until the returned _id equals the inviting table, which
        // proves the user took a seat there.
        program.runUntil("the seat at Ravi's table", 5000,
                () -> table.equals(ravi.request("GTP", OtherPlayer.obj("uid", me)).optJSONObject("data").optString("_id")));
    }

    @Test
    public void anInviteTooDearIsDeclinedAndTheOtherRequestStaysReachable() throws Exception {
        // A bv 2000 table in c3 needs more chips than the user has: Join shows the
        // not-enough-chips message, and button1 closes it together with the list.
        inviteFromTable(2000, "c3");
        ravi.emit("AB", OtherPlayer.obj("BuId", me));
        Activity_Notification list = openNotifications("2", 2);
        row(list, 0).findViewById(R.id.go_btn).performClick();
        program.runUntil("the out-of-chips notice", 5000, () -> "You don't have enough chips to play on this table!".equals(ShownDialogs.message()));
        ShownDialogs.click(R.id.button1);
        assertTrue(list.isFinishing());

        // One request is left, so the lobby still opens the list; decline it.
        program.current = lobby;
        program.runFor(1200);
        lobby.findViewById(R.id.notification_btn).performClick();
        Activity_Notification again = program.runUntilScreen(Activity_Notification.class, 5000);
        program.runUntil("the buddy request", 5000, () -> count(again) == 1);
        // Declining the remaining buddy request sends Ravi HBR with t of 0 and leaves fc at 0.
        row(again, 0).findViewById(R.id.decline_btn).performClick();
        program.runUntil("Ravi told", 5000, () -> ravi.count("HBR") == 1);
        assertEquals(0, ravi.await("HBR", 1).getJSONObject("data").getInt("t"));
        program.runUntil("the empty list", 5000, () -> again.findViewById(R.id.message_nulldata).getVisibility() == View.VISIBLE);
        assertEquals(0, program.server.user(me).getJSONObject("counters").getInt("fc"));
    }

    /** Seats Ravi at a new classic table and has him invite the user to it. */
    private String inviteFromTable(long bv, String category) {
        // The table id comes from FTAJ's tbid. GTI seats Ravi there before MJTR invites me with
        // the same bv and a table name.
        String table = ravi.request("FTAJ", OtherPlayer.obj("bv", bv, "catid", category)).optJSONObject("data").optString("tbid");
        ravi.request("GTI", OtherPlayer.obj("tbid", table, "_fj", 1));
        ravi.request("MJTR", OtherPlayer.obj("ReceiverIds", new JSONArray().put(me), "bv", bv, "tn", "Ravi's table"));
        return table;
    }

    /** Waits for the lobby's notification count, then opens the list with the lobby's button. */
    private Activity_Notification openNotifications(String badge, int rows) throws Exception {
        // Fails after 5 seconds unless the badge text equals the expected count exactly, such as
        // "2" for two requests.
        program.runUntil("the notification count", 5000, () -> badge.equals(text(lobby, R.id.notication_count)));
        lobby.findViewById(R.id.notification_btn).performClick();
        Activity_Notification list = program.runUntilScreen(Activity_Notification.class, 5000);
        program.runUntil("the requests", 5000, () -> count(list) == rows);
        // No dialog whose base context is the list may still be showing, so a loader left open
        // over the list fails the test here.
        assertFalse("the loader left over the list", ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == list));
        return list;
    }

    private static int count(Activity_Notification list) {
        ListView view = list.findViewById(R.id.listView1);
        // A list with no adapter yet counts as empty.
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    private static View row(Activity_Notification list, int position) {
        ListView view = list.findViewById(R.id.listView1);
        // Builds a fresh row view from the adapter with no view to reuse, rather than reading a
        // child the ListView has laid out.
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(Object parent, int id) {
        // Accepts either a View or an Activity, since rows are Views and screens are Activities;
        // anything else fails the Activity cast.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
