/*
 * Exercises the buddies screen against the server with a second connected player, Ravi, who is
 * driven through OtherPlayer. The tests cover search by unique id and adding, two-way chat,
 * joining Ravi's table from the lobby and from another table, sending chips and removing, and
 * unblocking. Most tests first befriend through the program's own connection with EmitManager,
 * have Ravi accept through NRD and HALLR, and then open the hub from the lobby button. The helpers
 * read rows by building adapter views directly. count gives -1 while the grid has no adapter, so a
 * wait for 0 cannot pass before the list exists. tearDown closes Ravi, stops the driver, and
 * resets PlayScreen's static handlers and the playing flag before the next test.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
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
public class BuddiesTest {
    private ProgramDriver program;
    private OtherPlayer ravi;
    private Dashboard_new lobby;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
        program.launch();
        lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        program.runFor(1500);
        // Ravi is created after the lobby is up, with his own device and Facebook ids, on the same
        // server as the program.
        ravi = new OtherPlayer(program.server, "device-ravi", "fb-ravi", "Ravi");
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that failed before Ravi was created.
        if (ravi != null) ravi.close();
        program.stop();
        // The driver never destroys the table screen it opened, whose statics would take the next test's login as a rejoin.
        PlayScreen.handler = PlayScreen.messageHandler = PlayScreen.uiHandler = PlayScreen.playScreenHandler = PlayScreen.screenHandler = null;
        PreferenceManager.isPlaying = false;
    }

    @Test
    public void findAPlayerByUniqueIdAndBecomeBuddies() throws Exception {
        Activity_Buddies hub = openHub();
        // With no buddies, the hub shows the no-online-friends text.
        assertEquals(hub.getString(R.string.You_have_no_online_friends_exclamation_sign), text(hub, R.id.text12));
        hub.findViewById(R.id.activity_buddies_searchbyid).performClick();
        // An empty id is answered with a prompt at once, without a wait.
        search(hub, "");
        assertEquals("Please enter Unique Id!", ShownDialogs.message());
        search(hub, "RF99999");
        // The refusal of an unknown id arrives later, so the test waits for it.
        program.runUntil("the refusal", 5000, () -> "Invalid Unique Id!".equals(ShownDialogs.message()));

        search(hub, ravi.uniqueId);
        program.runUntil("the search result", 5000, () -> hub.findViewById(R.id.llSearchResultContainer).getVisibility() == View.VISIBLE);
        assertEquals("Ravi", text(hub, R.id.tvSearchUserName));
        hub.findViewById(R.id.btnAddRemove).performClick();
        // The add reaches Ravi as an NRC event whose data.ct is 1.
        JSONObject request = ravi.await("NRC", 2);
        assertEquals(1, request.getJSONObject("data").getInt("ct"));
        acceptRequest();

        // Switches to the buddy tab, where the accepted request must now list Ravi.
        hub.findViewById(R.id.activity_buddies_buddy).performClick();
        program.runUntil("Ravi among the online buddies", 5000, () -> count(hub) == 1);
        View row = row(hub, 0);
        assertEquals("Ravi", text(row, R.id.buddies_username));
        assertEquals(View.VISIBLE, row.findViewById(R.id.info_btn).getVisibility());
    }

    @Test
    public void chatWithABuddyBothWays() throws Exception {
        befriend();
        Activity_Buddies hub = openHub();
        program.runUntil("the buddy", 5000, () -> count(hub) == 1);
        row(hub, 0).findViewById(R.id.chat_btn).performClick();
        program.runUntil("the chat", 5000, hub::isChatDialogShowing);
        EditText line = hub.chatDialog.findViewById(R.id.etChatMessage);
        // A blank line is not sent and the box is just cleared; the PC count of 1 checked at the
        // end shows that only the real line reached Ravi.
        line.setText("   ");
        hub.chatDialog.findViewById(R.id.btnSend).performClick();
        assertEquals("", line.getText().toString());

        line.setText("Hi Ravi");
        hub.chatDialog.findViewById(R.id.btnSend).performClick();
        JSONObject got = ravi.await("PC", 1).getJSONObject("data");
        assertEquals("Hi Ravi", got.getString("m"));
        // fuid in the received message is the program user's id.
        assertEquals(PreferenceManager.getUserId(), got.getString("fuid"));
        // Ravi addresses his answer to the program user through tu.
        ravi.emit("PC", OtherPlayer.obj("tu", PreferenceManager.getUserId(), "m", "Hello!"));
        // Two entries are expected, the user's line and Ravi's answer, in that order.
        program.runUntil("Ravi's answer", 5000, () -> hub.chatMessages.getAdapter().getCount() == 2);
        assertEquals("Me", text(chatRow(hub, 0), R.id.tvChatUserName));
        assertEquals("Ravi", text(chatRow(hub, 1), R.id.tvChatUserName));
        assertEquals("Hello!", text(chatRow(hub, 1), R.id.tvChatMessage));
        assertEquals(1, ravi.count("PC"));
    }

    @Test
    public void joinABuddysTableFromTheLobby() throws Exception {
        befriend();
        String table = seatRavi(20);
        Activity_Buddies hub = openHub();
        // The info dialog must mention this boot amount before its second button joins.
        joinRavi(hub, "Boot Amount: 20");
        PlayScreen screen = program.runUntilScreen(PlayScreen.class, 5000);
        // The table screen's data extra carries Ravi's table id.
        assertEquals(table, new JSONObject(screen.getIntent().getStringExtra("data")).getString("tbid"));
        // Checked on the server side: tableOf asks through Ravi's connection which table the user
        // sits at.
        program.runUntil("the seat at Ravi's table", 5000, () -> table.equals(tableOf(PreferenceManager.getUserId())));
    }

    @Test
    public void joinABuddysTableFromAnotherTable() throws Exception {
        befriend();
        String table = seatRavi(50);
        // Opens a table screen directly with an FTAJ request at boot 10, so the player sits at a
        // table other than Ravi's 50 one.
        PlayScreen screen = (PlayScreen) program.open(new Intent(lobby, PlayScreen.class).putExtra("en", "FTAJ")
                .putExtra("data", OtherPlayer.obj("catid", "c1", "bv", 10, "_ip", 0).toString()));
        program.runUntil("a seat at another table", 5000, () -> !tableOf(PreferenceManager.getUserId()).isEmpty());
        // The hub is opened over the table screen with isFromTable set.
        Activity_Buddies hub = (Activity_Buddies) program.open(new Intent(screen, Activity_Buddies.class).putExtra("isFromTable", true));
        program.runUntil("the buddy list", 5000, () -> count(hub) == 1);

        // The chat opens here only: the table below is not handed the conversation as well.
        row(hub, 0).findViewById(R.id.chat_btn).performClick();
        program.runUntil("the chat", 5000, hub::isChatDialogShowing);
        program.runFor(500);
        // Only the hub's own chat dialog opened; no Chat_screen started.
        assertFalse(program.hasOpened(Chat_screen.class));
        hub.chatDialog.findViewById(R.id.btnClose).performClick();
        program.runFor(600);
        joinRavi(hub, "Boot Amount: 50");
        // Joining from a table finishes the hub.
        assertTrue(hub.isFinishing());
        program.runUntil("the seat at Ravi's table", 5000, () -> table.equals(tableOf(PreferenceManager.getUserId())));
    }

    @Test
    public void sendChipsToABuddyThenRemoveHim() throws Exception {
        befriend();
        Activity_Buddies hub = openHub();
        program.runUntil("the buddy", 5000, () -> count(hub) == 1);
        View send = row(hub, 0).findViewById(R.id.buddies_sendbtn);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        program.runUntil("the sent notice", 5000, () -> "Chips sent successfully!".equals(ShownDialogs.message()));
        // After a send, the row's send button turns INVISIBLE.
        program.runUntil("the send button hidden", 5000, () -> row(hub, 0).findViewById(R.id.buddies_sendbtn).getVisibility() == View.INVISIBLE);
        // Ravi's first pending request must be the gift, of type send.
        JSONObject gift = ravi.request("NRD", new JSONObject()).getJSONObject("data").getJSONArray("requests").getJSONObject(0);
        assertEquals("send", gift.getString("t"));
        long chips = program.server.user(ravi.uid).getLong("Chips");
        ravi.request("HALLR", OtherPlayer.obj("_id", gift.getString("_id"), "accepted", 1));
        // Accepting the gift adds 500 chips to Ravi on the server.
        assertEquals(chips + 500, program.server.user(ravi.uid).getLong("Chips"));

        row(hub, 0).findViewById(R.id.trash_btn).performClick();
        program.runFor(300);
        // The first button of the confirm dialog removes the buddy.
        ShownDialogs.click(R.id.button1);
        program.runUntil("the removal notice", 5000, () -> "Friend has been removed from your list !".equals(ShownDialogs.message()));
        ShownDialogs.click(R.id.button1);
        program.runUntil("an empty buddy list", 5000, () -> count(hub) == 0);
        // Ravi's fc counter reads 0 after the removal.
        assertEquals(0, program.server.user(ravi.uid).getJSONObject("counters").getInt("fc"));
    }

    @Test
    public void blockedListUnblocksAPlayer() throws Exception {
        // Blocks Ravi through the program's connection before the hub opens, so the blocked list
        // has him.
        EmitManager.emit(OtherPlayer.obj("BuId", ravi.uid), "BU");
        Activity_Buddies hub = openHub();
        // The fbfriends button is the one that shows the blocked list here.
        hub.findViewById(R.id.activity_buddies_fbfriends).performClick();
        program.runUntil("the blocked list", 5000, () -> count(hub) == 1);
        View row = row(hub, 0);
        assertEquals("Ravi", text(row, R.id.block_username));
        row.findViewById(R.id.block_btn).performClick();
        program.runFor(300);
        ShownDialogs.click(R.id.button1);
        program.runUntil("the unblocked notice", 5000,
                () -> hub.getString(R.string.you_have_unblock_the_user_exclamation_sign).equals(ShownDialogs.message()));
        program.runUntil("an empty blocked list", 5000, () -> count(hub) == 0);
        // Once the list is empty, the no-blocked-friend text shows.
        assertEquals(hub.getString(R.string.no_block_friend_found_exclamation_sign), text(hub, R.id.text12));
    }

    private Activity_Buddies openHub() throws Exception {
        lobby.findViewById(R.id.online_friends_btn).performClick();
        Activity_Buddies hub = program.runUntilScreen(Activity_Buddies.class, 5000);
        // Ready once the grid has an adapter; rows may still load, which is why callers wait on
        // count.
        program.runUntil("the buddy list", 5000, () -> grid(hub).getAdapter() != null);
        return hub;
    }

    /** Makes Ravi a buddy: the user asks through the program's connection and Ravi accepts. */
    private void befriend() throws Exception {
        EmitManager.emit(OtherPlayer.obj("BuId", ravi.uid), "AB");
        // Waits for the request to reach Ravi before he reads and accepts it.
        ravi.await("NRC", 2);
        acceptRequest();
    }

    private void acceptRequest() throws Exception {
        // Accepts Ravi's first pending request, so the friend request must come first in that
        // list.
        JSONObject request = ravi.request("NRD", new JSONObject()).getJSONObject("data").getJSONArray("requests").getJSONObject(0);
        ravi.request("HALLR", OtherPlayer.obj("_id", request.getString("_id"), "accepted", 1));
    }

    /** Seats Ravi alone at a new classic table of this boot value. */
    private String seatRavi(long bv) {
        // FTAJ yields the new table's id for this boot value in category c1, and GTI with _fj 1
        // seats Ravi there.
        String table = ravi.request("FTAJ", OtherPlayer.obj("bv", bv, "catid", "c1")).optJSONObject("data").optString("tbid");
        ravi.request("GTI", OtherPlayer.obj("tbid", table, "_fj", 1));
        return table;
    }

    /** Asks for the buddy's table with the info button and joins it from the table dialog. */
    private void joinRavi(Activity_Buddies hub, String boot) throws Exception {
        program.runUntil("the buddy", 5000, () -> count(hub) == 1);
        row(hub, 0).findViewById(R.id.info_btn).performClick();
        program.runUntil("the table info", 5000, () -> ShownDialogs.message() != null && ShownDialogs.message().contains(boot));
        ShownDialogs.click(R.id.button2);
    }

    private String tableOf(String uid) {
        // optString gives an empty string when _id is absent, which is the state the other-table
        // test waits to leave.
        return ravi.request("GTP", OtherPlayer.obj("uid", uid)).optJSONObject("data").optString("_id");
    }

    private void search(Activity_Buddies hub, String id) throws Exception {
        ((EditText) hub.findViewById(R.id.search)).setText(id);
        hub.findViewById(R.id.btnSearch).performClick();
        // Gives the search 300 ms to answer before the caller checks the result.
        program.runFor(300);
    }

    private static AdapterView<?> grid(Activity_Buddies hub) {
        return hub.findViewById(R.id.activity_buddies_gridview);
    }

    private static Adapter adapter(Activity_Buddies hub) {
        return grid(hub).getAdapter();
    }

    private static int count(Activity_Buddies hub) {
        // Gives -1 while the grid has no adapter, so a wait for an empty list cannot pass too
        // early.
        return adapter(hub) == null ? -1 : adapter(hub).getCount();
    }

    private static View row(Activity_Buddies hub, int position) {
        // Builds a new view for the position instead of reading an on-screen child, so it works
        // for rows that were never laid out.
        return adapter(hub).getView(position, null, grid(hub));
    }

    private static View chatRow(Activity_Buddies hub, int position) {
        return hub.chatMessages.getAdapter().getView(position, null, hub.chatMessages);
    }

    private static String text(Object parent, int id) {
        // Accepts either a row view or the activity as the parent to search.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
