package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.PreferenceManager;

import dialog.popup.ConsDialog;

import gameserver.OtherPlayer;

import io.socket.client.Socket;

import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Raising a bet table's boot value, moving to another table while seated, and getting back to a running table. */
@RunWith(RobolectricTestRunner.class)
public class TableMovesTest {
    private static final int[] NAMES = {R.id.nameBottom, R.id.nameLeft, R.id.nameTop, R.id.nameRight};
    private ProgramDriver program;
    private OtherPlayer ravi;
    private Dashboard_new lobby;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
        program.launch();
        lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        ravi = new OtherPlayer(program.server, "device-ravi", "fb-ravi", "Ravi");
    }

    @After
    public void tearDown() {
        ravi.close();
        program.stop();
        // The driver never destroys the table screen, whose statics would take the next test's login as a rejoin.
        PlayScreen.handler = PlayScreen.messageHandler = PlayScreen.uiHandler = PlayScreen.playScreenHandler = PlayScreen.screenHandler = null;
        PreferenceManager.isPlaying = false;
    }

    /** Opens the table screen as the lobbies do, with a join event and its data, and waits for the user's seat. */
    private PlayScreen sit(String en, JSONObject data) throws Exception {
        program.open(new Intent(lobby, PlayScreen.class).putExtra("en", en).putExtra("data", data.toString()));
        PlayScreen table = (PlayScreen) program.current;
        program.runUntil("the user's seat", 10000, () -> shows(table, 0, PreferenceManager.getUserName()));
        return table;
    }

    private static boolean shows(PlayScreen table, int position, String name) {
        TextView view = table.findViewById(NAMES[position]);
        return view.isShown() && name.contentEquals(view.getText());
    }

    private static boolean seats(PlayScreen table, String name) {
        for (int p = 0; p < NAMES.length; p++) {
            if (shows(table, p, name)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the message dialog whose message passes and answers with its button. */
    private void answer(int button, Predicate<String> message) throws Exception {
        ConsDialog[] asking = new ConsDialog[1];
        program.runUntil("the question", 5000, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ConsDialog && d.isShowing() && message.test(((TextView) d.findViewById(R.id.tvMessage)).getText().toString())) {
                    asking[0] = (ConsDialog) d;
                }
            }
            return asking[0] != null;
        });
        asking[0].findViewById(button).performClick();
    }

    /** The table the stand-in has this user at, as another player asks for it (GTP). */
    private String tableOf(String uid) {
        return ravi.request("GTP", OtherPlayer.obj("uid", uid)).optJSONObject("data").optString("_id");
    }

    /** Ravi at a table of his own, and its id. */
    private String raviSits(String catid, long bv) throws Exception {
        String tbid = ravi.request("FTAJ", OtherPlayer.obj("catid", catid, "bv", bv, "_ip", 0)).getJSONObject("data").getString("tbid");
        ravi.request("GTI", OtherPlayer.obj("tbid", tbid, "_fj", 1));
        return tbid;
    }

    @Test
    public void aRaiseGoesWithTheUsersDiscardAndRaisesTheTablesBootValue() throws Exception {
        PlayScreen table = sit("FTAJBM", OtherPlayer.obj("bv", 50));
        TextView raise = table.findViewById(R.id.btnRaise);
        program.runUntil("the raise", 5000, () -> raise.getVisibility() == View.VISIBLE);
        raise.performClick();
        assertEquals("Raise to 100", raise.getText().toString());

        program.runUntil("the user's turn", 20000, () -> table.isUserTurn && table.cards.size() == 13 && table.isCardTouchable);
        table.findViewById(R.id.ivCloseDeck).performClick();
        program.runUntil("the picked card", 5000, () -> table.cards.size() == 14 && table.cardViews[13].getVisibility() == View.VISIBLE);
        PlayScreenTest.tap(table.cardViews[13]);
        table.findViewById(R.id.img_Discard).performClick();
        program.runUntil("the raised boot value", 5000, () -> table.currentBootValue == 100);
        assertEquals(100, AppUtils.getInstance().networkHelper.getTableInfo().getBootValue());
        assertEquals("Raise", raise.getText().toString());
        assertEquals(PreferenceManager.getUserName() + " raised the boot value to 100", ((TextView) table.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void joinABuddysTableWhileSeated() throws Exception {
        EmitManager.emit(OtherPlayer.obj("BuId", ravi.uid), "AB");
        ravi.await("NRC", 2);
        JSONObject request = ravi.request("NRD", new JSONObject()).getJSONObject("data").getJSONArray("requests").getJSONObject(0);
        ravi.request("HALLR", OtherPlayer.obj("_id", request.getString("_id"), "accepted", 1));
        String ravisTable = raviSits("c2", 100);
        PlayScreen table = sit("FTAJ", OtherPlayer.obj("catid", "c1", "bv", 10, "_ip", 0));
        table.findViewById(R.id.btnBuddies).performClick();
        Activity_Buddies buddies = program.runUntilScreen(Activity_Buddies.class, 5000);
        AdapterView<?> list = buddies.findViewById(R.id.activity_buddies_gridview);
        program.runUntil("Ravi among the buddies", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.info_btn).performClick();
        answer(R.id.button2, message -> message.contains("Boot Amount: 100"));
        program.current = table;
        program.runUntil("the seat at Ravi's table", 10000, () -> seats(table, "Ravi") && shows(table, 0, PreferenceManager.getUserName()));
        assertFalse(table.isFinishing());
        assertEquals(ravisTable, tableOf(PreferenceManager.getUserId()));
    }

    @Test
    public void acceptAnInvitationToAnotherTableWhileSeated() throws Exception {
        String ravisTable = raviSits("c2", 100);
        PlayScreen table = sit("FTAJ", OtherPlayer.obj("catid", "c1", "bv", 10, "_ip", 0));
        ravi.request("MJTR", OtherPlayer.obj("ReceiverIds", new JSONArray().put(PreferenceManager.getUserId()), "bv", 100, "tn", "Amateur 100"));
        table.findViewById(R.id.btnNotifications).performClick();
        Activity_Notification requests = program.runUntilScreen(Activity_Notification.class, 5000);
        ListView list = requests.findViewById(R.id.listView1);
        program.runUntil("the invitation", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.go_btn).performClick();
        answer(R.id.button1, lobby.getString(R.string.are_you_sure_you_want_to_leave_this_game_question_mark)::equals);
        program.current = table;
        program.runUntil("the seat at Ravi's table", 10000, () -> seats(table, "Ravi") && shows(table, 0, PreferenceManager.getUserName()));
        assertFalse(table.isFinishing());
        assertEquals(ravisTable, tableOf(PreferenceManager.getUserId()));
    }

    @Test
    public void afterAReconnectTheRunningTableIsShownAgain() throws Exception {
        PlayScreen table = sit("FTAJ", OtherPlayer.obj("catid", "c2", "bv", 100, "_ip", 0));
        String tbid = tableOf(PreferenceManager.getUserId());
        Socket socket = AppUtils.getInstance().connectionManager.socket;
        socket.disconnect();
        // Ravi sits down while the user's socket is closed, so only the table sent again after the reconnect shows him.
        program.runUntil("the closed socket", 5000, () -> !socket.connected());
        ravi.request("GTI", OtherPlayer.obj("tbid", tbid, "_fj", 1));
        program.runUntil("Ravi on the table sent again", 15000, () -> seats(table, "Ravi"));
        assertEquals(tbid, tableOf(PreferenceManager.getUserId()));
    }

    @Test
    public void theNextStartOffersThePreviousTable() throws Exception {
        PlayScreen first = sit("FTAJ", OtherPlayer.obj("catid", "c2", "bv", 100, "_ip", 0));
        String tbid = tableOf(PreferenceManager.getUserId());
        // The app starts again (a new process): no table screen is left.
        PlayScreen.handler = PlayScreen.messageHandler = PlayScreen.uiHandler = PlayScreen.playScreenHandler = PlayScreen.screenHandler = null;
        PreferenceManager.isPlaying = false;
        program.launch();
        program.runUntilScreen(Dashboard_new.class, 30000);
        answer(R.id.button1, lobby.getString(R.string.Would_you_like_to_Join_your_Previous_Playing_table)::equals);
        PlayScreen table = program.runUntilScreen(PlayScreen.class, 5000);
        assertNotSame(first, table);
        program.runUntil("the user's seat", 10000, () -> shows(table, 0, PreferenceManager.getUserName()));
        assertEquals(tbid, tableOf(PreferenceManager.getUserId()));
    }
}
