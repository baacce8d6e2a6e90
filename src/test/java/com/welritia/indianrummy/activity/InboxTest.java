/*
 * Tests the inbox against a second player, OtherPlayer, connected to the same test server. In
 * setUp that player sends a PC message before the inbox opens, so each test starts with exactly
 * one conversation. One test reads the row, opens the chat, sends a reply and receives an answer;
 * the other deletes the conversation. count and row read the list adapter directly and build row
 * views with getView, without waiting for the list to be laid out.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.PreferenceManager;

import gameserver.OtherPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private ProgramDriver program;
    private OtherPlayer ravi;
    private Activity_Inbox inbox;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
        program.launch();
        Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        program.runFor(1500);
        ravi = new OtherPlayer(program.server, "device-ravi", "fb-ravi", "Ravi");
        // The message is addressed by tu to the program's own user id, so it shows up as an unread
        // conversation.
        ravi.emit("PC", OtherPlayer.obj("tu", PreferenceManager.getUserId(), "m", "Fancy a game?"));
        program.runFor(500);
        lobby.findViewById(R.id.message_btn).performClick();
        inbox = program.runUntilScreen(Activity_Inbox.class, 5000);
        program.runUntil("the conversation", 5000, () -> count() == 1);
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that failed before the second player was created.
        if (ravi != null) ravi.close();
        program.stop();
    }

    @Test
    public void readAndAnswerAConversation() throws Exception {
        assertEquals("Ravi : Fancy a game?", text(row(0), R.id.inbox_username));
        assertEquals(inbox.getString(R.string.UnreadMessages), text(row(0), R.id.ad_req_title));
        // appState.quotaCount equals 1 with the single conversation shown.
        assertEquals(1, inbox.appState.quotaCount);

        row(0).findViewById(R.id.go_btn).performClick();
        // Before anything is sent, the chat already holds the one earlier message.
        program.runUntil("the chat", 5000, () -> inbox.isChatDialogShowing() && inbox.serverHelper != null && inbox.serverHelper.getCount() == 1);
        EditText line = inbox.chatDialog.findViewById(R.id.etChatMessage);
        // A line of two spaces isn't sent, so the count stays at 1.
        line.setText("  ");
        inbox.chatDialog.findViewById(R.id.btnSend).performClick();
        assertEquals(1, inbox.serverHelper.getCount());
        line.setText("Sure, give me a minute");
        inbox.chatDialog.findViewById(R.id.btnSend).performClick();
        // The other player's PC event carries the sent text under data.m.
        assertEquals("Sure, give me a minute", ravi.await("PC", 1).getJSONObject("data").getString("m"));
        ravi.emit("PC", OtherPlayer.obj("tu", PreferenceManager.getUserId(), "m", "Table 1001"));
        // Three entries: the first message, the reply shown under Me, and the answer.
        program.runUntil("Ravi's answer", 5000, () -> inbox.serverHelper.getCount() == 3);
        assertEquals("Me", text(inbox.serverHelper.getView(1, null, inbox.chatList), R.id.tvChatUserName));
        assertEquals("Table 1001", text(inbox.serverHelper.getView(2, null, inbox.chatList), R.id.tvChatMessage));
    }

    @Test
    public void deleteAConversation() throws Exception {
        row(0).findViewById(R.id.decline_btn).performClick();
        program.runUntil("no conversation", 5000, () -> inbox.findViewById(R.id.message_nulldata).getVisibility() == View.VISIBLE);
        assertEquals(inbox.getString(R.string.you_have_no_new_message_exclamation_mark), text(inbox.findViewById(android.R.id.content), R.id.message_nulldata));
        assertEquals(0, count());
    }

    private int count() {
        ListView list = inbox.findViewById(R.id.listView1);
        // No adapter yet counts as zero rows, so the wait in setUp can poll before the list loads.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private View row(int position) {
        ListView list = inbox.findViewById(R.id.listView1);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
