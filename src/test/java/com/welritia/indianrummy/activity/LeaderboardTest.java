/*
 * Tests the leaderboard with a second player on the test server: the global and friends tabs,
 * chatting with a listed player, and seeing and joining that player's table. Friendship is set up
 * over the wire: befriend sends the add-buddy request on the program's own connection, and the
 * other player reads and accepts it. Rows are read from the list adapter by count and row.
 * tearDown closes the second player before stopping the driver.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.PreferenceManager;

import gameserver.OtherPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    private ProgramDriver program;
    private OtherPlayer ravi;
    private Leaderboard board;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
        program.launch();
        Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        program.runFor(1500);
        ravi = new OtherPlayer(program.server, "device-ravi", "fb-ravi", "Ravi");
        lobby.findViewById(R.id.leaderboard_btn).performClick();
        board = program.runUntilScreen(Leaderboard.class, 5000);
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
    public void globalAndFriendsBoardsRankByChips() throws Exception {
        // On the global board the other player ranks #1 and the user's own row shows Me; the chat
        // button is hidden for a player who isn't a buddy.
        program.runUntil("the global board", 5000, () -> count() == 2);
        assertEquals("#1", text(row(0), R.id.rank));
        assertEquals("Ravi", text(row(0), R.id.username));
        assertEquals("Me", text(row(1), R.id.rank));
        assertEquals(View.GONE, row(0).findViewById(R.id.chat_btn).getVisibility());

        // radio0 is the friends tab; before befriend runs, only the user is listed there.
        board.findViewById(R.id.radio0).performClick();
        program.runUntil("the user alone", 5000, () -> count() == 1);
        assertEquals("Me", text(row(0), R.id.rank));
        befriend();
        // The board switches back to global, with friendMode false, before the friends tab is
        // opened again with the new buddy.
        board.findViewById(R.id.radio1).performClick();
        program.runUntil("the global board", 5000, () -> !board.friendMode && count() == 2);
        board.findViewById(R.id.radio0).performClick();
        program.runUntil("the user and Ravi as a buddy", 5000, () -> count() == 2 && row(0).findViewById(R.id.chat_btn).getVisibility() == View.VISIBLE);
        assertEquals("Ravi", text(row(0), R.id.username));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.chat_btn).getVisibility());
        // Chat appears only on the buddy's row, never on the user's own row.
        assertEquals(View.GONE, row(1).findViewById(R.id.chat_btn).getVisibility());
    }

    @Test
    public void chatWithAPlayer() throws Exception {
        // This message is sent before the chat opens, so the chat history starts with one entry.
        ravi.emit("PC", OtherPlayer.obj("tu", PreferenceManager.getUserId(), "m", "Good game!"));
        friendsBoard();
        row(0).findViewById(R.id.chat_btn).performClick();
        program.runUntil("the chat with its history", 5000, () -> board.chatAdapter != null && board.chatAdapter.getCount() == 1);
        EditText line = board.chatDialog.findViewById(R.id.etChatMessage);
        // An empty line adds nothing to the chat.
        line.setText("");
        board.chatDialog.findViewById(R.id.btnSend).performClick();
        assertEquals(1, board.chatAdapter.getCount());
        line.setText("Thanks!");
        board.chatDialog.findViewById(R.id.btnSend).performClick();
        assertEquals("Thanks!", ravi.await("PC", 1).getJSONObject("data").getString("m"));
        ravi.emit("PC", OtherPlayer.obj("tu", PreferenceManager.getUserId(), "m", "Again?"));
        // The history, the user's Thanks! and the answer make three entries.
        program.runUntil("Ravi's line", 5000, () -> board.chatAdapter.getCount() == 3);
        assertEquals("Again?", text(board.chatAdapter.getView(2, null, board.chatMessagesList), R.id.tvChatMessage));
    }

    @Test
    public void viewAPlayersTableAndJoinIt() throws Exception {
        friendsBoard();
        row(0).findViewById(R.id.info_btn).performClick();
        // With no table, info shows a notice instead of opening one.
        program.runUntil("the not-playing notice", 5000, () -> "Ravi is not playing on any table.".equals(ShownDialogs.message()));
        ShownDialogs.click(R.id.button1);

        // The other player requests a table with bv 50 and then sends GTI for it; the info message
        // for that table ends in 50.
        String table = ravi.request("FTAJ", OtherPlayer.obj("bv", 50, "catid", "c1")).optJSONObject("data").optString("tbid");
        ravi.request("GTI", OtherPlayer.obj("tbid", table, "_fj", 1));
        program.runFor(1100);
        row(0).findViewById(R.id.info_btn).performClick();
        program.runUntil("the table info", 5000, () -> ShownDialogs.message() != null && ShownDialogs.message().endsWith("50."));
        ShownDialogs.click(R.id.button1);
        // Confirming the info dialog opens PlayScreen with the table id in its data extra.
        PlayScreen screen = program.runUntilScreen(PlayScreen.class, 5000);
        assertEquals(table, new JSONObject(screen.getIntent().getStringExtra("data")).getString("tbid"));
        // Checked on the server: the GTP lookup for the user returns the same table id.
        program.runUntil("the seat at Ravi's table", 5000,
                () -> table.equals(ravi.request("GTP", OtherPlayer.obj("uid", PreferenceManager.getUserId())).optJSONObject("data").optString("_id")));
    }

    /** Makes Ravi a buddy: the user asks through the program's connection and Ravi accepts. */
    private void befriend() throws Exception {
        // AB with BuId goes out on the program's own connection, so the request comes from the
        // user.
        EmitManager.emit(OtherPlayer.obj("BuId", ravi.uid), "AB");
        ravi.await("NRC", 2);
        // Takes the first pending request; only one is expected at this point.
        JSONObject request = ravi.request("NRD", new JSONObject()).optJSONObject("data").optJSONArray("requests").optJSONObject(0);
        ravi.request("HALLR", OtherPlayer.obj("_id", request.optString("_id"), "accepted", 1));
    }

    private void friendsBoard() throws Exception {
        befriend();
        board.findViewById(R.id.radio0).performClick();
        program.runUntil("the friends board", 5000, () -> count() == 2 && row(0).findViewById(R.id.chat_btn).getVisibility() == View.VISIBLE);
    }

    private int count() {
        ListView list = board.findViewById(R.id.listView1);
        // No adapter yet counts as zero rows, so the waits can poll before the board loads.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private View row(int position) {
        ListView list = board.findViewById(R.id.listView1);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
