/*
 * Drives the lobby screen end to end against the test server. It covers the header's account
 * figures, linking a guest to Facebook, logging out and back in, the daily reward on the next day,
 * the exit prompt on back, and challenges sent from a second device. Each test builds a fresh
 * AccountDriver in setUp and stops it in tearDown, and most tests start through lobby(). The
 * helpers connectFacebook and challengeFrom each run a multi-step flow, then wait until the server
 * or the screen reflects it, so the tests assert on settled state.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Runs in name order: accepting a challenge leaves the user at a table, so that test comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class LobbyFrameTest {
    private AccountDriver program;

    @Before
    public void setUp() throws Exception {
        program = new AccountDriver();
        AccountDriver.inForeground(true);
    }

    @After
    public void tearDown() {
        program.stop();
    }

    /**
     * Launches the app and waits up to 15 seconds for the lobby, then runs 400 ms more so the work
     * the lobby starts after opening has run before a test clicks anything.
     */
    private Dashboard_new lobby() throws Exception {
        program.launch();
        Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 15000);
        program.runFor(400);
        return lobby;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Dashboard_new connectFacebook(Dashboard_new lobby) throws Exception {
        lobby.findViewById(R.id.fb_login_button).performClick();
        Dialog connect = ShadowDialog.getLatestDialog();
        // The offer must read "Get 5,000 Chips" before button1 accepts it; the header test later
        // expects exactly this bonus on top of the 10,000 starting chips.
        assertEquals("Get 5,000 Chips", text(connect.getWindow().getDecorView(), R.id.get_chips_text));
        connect.findViewById(R.id.button1).performClick();
        // The wait ends only when the server's record for the saved user id holds
        // LoginManager.USER_ID in fid, so the link is checked on the server and not just on
        // screen.
        program.runUntil("the Facebook account", 15000,
                () -> LoginManager.USER_ID.equals(program.server.user(PreferenceManager.getUserId()).optString("fid")));
        // The lobby is waited for again and returned, so callers work with the screen shown after
        // linking rather than the one they passed in.
        return program.runUntilScreen(Dashboard_new.class, 5000);
    }

    @Test
    public void theHeaderShowsTheAccountAndFacebookConnectLinksItAndPaysTheBonus() throws Exception {
        Dashboard_new lobby = lobby();
        JSONObject guest = program.server.user(PreferenceManager.getUserId());
        // A fresh guest's header shows the server's un as the name, 10,000 chips, 0 coins and
        // level 1.
        assertEquals(guest.optString("un"), text(lobby.getWindow().getDecorView(), R.id.user_name));
        assertEquals("10,000", text(lobby.getWindow().getDecorView(), R.id.user_chips));
        assertEquals("0", text(lobby.getWindow().getDecorView(), R.id.user_coin));
        assertEquals("1", text(lobby.getWindow().getDecorView(), R.id.user_level_star));

        Dashboard_new linked = connectFacebook(lobby);
        // 10,000 starting chips plus the 5,000 from the offer gives 15,000. The header is read
        // from program.current because the lobby instance can change after linking.
        program.runUntil("the Facebook bonus in the header", 10000,
                () -> text(program.current.getWindow().getDecorView(), R.id.user_chips).equals("15,000"));
        assertEquals("Stand-in", text(program.current.getWindow().getDecorView(), R.id.user_name));
        assertEquals(View.GONE, linked.findViewById(R.id.fb_login_button).getVisibility());
        // The saved id is still the guest's _id and the server holds one user, so linking updates
        // the guest account in place instead of adding another.
        assertEquals(guest.optString("_id"), PreferenceManager.getUserId());
        assertEquals(1, program.server.userCount());
    }

    @Test
    public void logOutReturnsToLoginWhereTheChoiceLogsInWithFacebook() throws Exception {
        Dashboard_new lobby = connectFacebook(lobby());
        program.runFor(400);
        lobby.findViewById(R.id.setting_btn).performClick();
        SettingScreen settings = program.runUntilScreen(SettingScreen.class, 5000);
        settings.findViewById(R.id.login_btn).performClick();
        program.runUntilScreen(Login.class, 5000);
        // Logging out clears the saved Facebook id to an empty string.
        assertEquals("", PreferenceManager.getFacebookId());

        // After logout the Login screen leads on to the GotoFacebook choice. facebook_btn logs in
        // with the linked account, which restores the id without creating a user.
        GotoFacebook choice = program.runUntilScreen(GotoFacebook.class, 15000);
        choice.findViewById(R.id.facebook_btn).performClick();
        program.runUntilScreen(Dashboard_new.class, 15000);
        assertEquals(LoginManager.USER_ID, PreferenceManager.getFacebookId());
        assertEquals(1, program.server.userCount());
    }

    @Test
    public void aPlayerBackTheNextDayIsOfferedTheNextDailyReward() throws Exception {
        Dashboard_new lobby = lobby();
        lobby.findViewById(R.id.setting_btn).performClick();
        // The daily reward is opened from settings, back leaves settings, and then the
        // DailyRewards screen is waited for before collecting.
        program.runUntilScreen(SettingScreen.class, 5000).findViewById(R.id.daily_btn).performClick();
        program.back();
        program.runUntilScreen(DailyRewards.class, 10000).findViewById(R.id.btn_collect).performClick();
        // Collecting is confirmed on the server: the chip count must rise above the 10,000 a new
        // guest starts with.
        program.runUntil("the bonus collected", 10000,
                () -> program.server.user(PreferenceManager.getUserId()).optLong("Chips") > 10000);

        // Moves the server's clock on one day and starts the app again; the next offer's data must
        // carry a dbc of 2.
        program.server.advance(Duration.ofDays(1));
        program.launch();
        DailyRewards offer = program.runUntilScreen(DailyRewards.class, 20000);
        assertEquals(2, new JSONObject(offer.getIntent().getStringExtra("data")).getJSONObject("data").getInt("dbc"));
    }

    @Test
    public void backOffersTheExitWhichNoCancels() throws Exception {
        Dashboard_new lobby = lobby();
        lobby.onBackPressed();
        // button2 on the ExitGame dialog dismisses it, and the lobby must not be finishing, so
        // declining the exit closes nothing.
        Dialog exit = AccountDriver.dialogTitled(lobby.getString(R.string.ExitGame));
        exit.findViewById(R.id.button2).performClick();
        program.runFor(200);
        assertFalse(exit.isShowing());
        assertFalse(lobby.isFinishing());
    }

    /** A player at a table invites the user: the lobby shows the challenge while challenges are on. */
    private Dialog challengeFrom(AccountDriver.Device friend, String uid) throws Exception {
        // The friend signs in as a guest, finds a table with bv 10, takes a seat with GTI and then
        // sends MJTR naming the user. The bet_amount checked later shows this same 10.
        friend.send("SP", new JSONObject().put("ult", "guest").put("DeviceId", "friends-phone"));
        String table = friend.send("FTAJ", new JSONObject().put("catid", "c1").put("bv", 10)).getJSONObject("data").getString("tbid");
        friend.send("GTI", new JSONObject().put("tbid", table).put("_fj", 1));
        friend.send("MJTR", new JSONObject().put("ReceiverIds", new org.json.JSONArray().put(uid)));
        // Waits for a showing dialog that has a reject_btn, which tells the challenge apart from
        // any other dialog.
        program.runUntil("the challenge", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.reject_btn) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aChallengeCanBeRejectedAndNeverAsked() throws Exception {
        Dashboard_new lobby = lobby();
        String uid = PreferenceManager.getUserId();
        // try-with-resources closes the friend's Device when the test ends, even after a failed
        // assertion.
        try (AccountDriver.Device friend = program.new Device()) {
            Dialog challenge = challengeFrom(friend, uid);
            assertEquals("10", text(challenge.getWindow().getDecorView(), R.id.bet_amount));
            assertEquals(View.VISIBLE, lobby.findViewById(R.id.notication_count).getVisibility());
            challenge.findViewById(R.id.reject_btn).performClick();
            // A rejection counts as answered once the lobby's notification count is hidden again.
            program.runUntil("the request answered", 10000, () -> lobby.findViewById(R.id.notication_count).getVisibility() == View.GONE);
            assertFalse(challenge.isShowing());

            Dialog second = challengeFrom(friend, uid);
            // never_btn switches challenges off in preferences. A third invite still raises the
            // notification count, but the latest dialog must not be a showing challenge.
            second.findViewById(R.id.never_btn).performClick();
            program.runFor(1000);
            assertFalse(PreferenceManager.isChallengeOn());
            friend.send("MJTR", new JSONObject().put("ReceiverIds", new org.json.JSONArray().put(uid)));
            program.runUntil("the third invite counted", 10000, () -> lobby.findViewById(R.id.notication_count).getVisibility() == View.VISIBLE);
            Dialog latest = ShadowDialog.getLatestDialog();
            assertFalse(latest.isShowing() && latest.findViewById(R.id.reject_btn) != null);
        }
    }

    @Test
    public void whenAChallengeIsAcceptedTheTableOpens() throws Exception {
        lobby();
        try (AccountDriver.Device friend = program.new Device()) {
            Dialog challenge = challengeFrom(friend, PreferenceManager.getUserId());
            challenge.findViewById(R.id.accept_btn).performClick();
            PlayScreen table = program.runUntilScreen(PlayScreen.class, 5000);
            // Accepting opens PlayScreen with en set to HALLR, and its data marks accepted as 1
            // with the challenge's bv of 10.
            assertEquals("HALLR", table.getIntent().getStringExtra("en"));
            JSONObject join = new JSONObject(table.getIntent().getStringExtra("data"));
            assertEquals(1, join.getInt("accepted"));
            assertEquals(10, join.getLong("bv"));
        }
    }
}
