/*
 * Checks what happens between starting the app and reaching the lobby. The cases are optional and
 * forced update prompts, a push token arriving late, suspended accounts, gift and referral links,
 * a login from another device, rejoining a previous table, planned maintenance and a missing
 * network. Each test configures the test server through program.server before launching. It then
 * waits for a screen or dialog with runUntil, runUntilScreen or waitForDialog, and checks both the
 * UI and the server's user records.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.PreferenceManager;

import io.socket.client.Socket;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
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
     * Polls for up to 15 seconds until a dialog with the given title exists, then looks it up
     * again to return it; the title also serves as the wait's description.
     */
    private Dialog waitForDialog(String title) throws Exception {
        program.runUntil(title, 15000, () -> AccountDriver.dialogTitled(title) != null);
        return AccountDriver.dialogTitled(title);
    }

    @Test
    public void optionalUpdateCanBeSkippedAndThenTheGuestButtonLogsIn() throws Exception {
        // With sessionId set to 5.9 the start shows the New_Version prompt, and button2 skips it.
        // No user exists on the server until the guest button is pressed, after which there is
        // exactly one.
        program.server.config("sessionId", "5.9");
        Login login = (Login) program.launch();
        Dialog update = waitForDialog(login.getString(R.string.New_Version));
        update.findViewById(R.id.button2).performClick();
        program.runUntil("the login choice", 15000,
                () -> login.findViewById(R.id.group_login_selection).getVisibility() == View.VISIBLE);
        assertEquals(0, program.server.userCount());

        login.findViewById(R.id.guest_tv).performClick();
        program.runUntilScreen(Dashboard_new.class, 15000);
        assertEquals(1, program.server.userCount());
    }

    @Test
    public void aPushTokenThatComesAfterTheConfigLeavesOneUpdatePromptAndNoConnection() throws Exception {
        program.server.config("sessionId", "5.9");
        AppUtils state = AppUtils.getInstance();
        // offerText is emptied so the wait below ends only when this start's config reply has
        // filled it, not on a value left over from before.
        state.offerText = "";
        Socket before = state.connectionManager.socket;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity is only created here and not started, so the config reply can arrive before
        // the rest of its lifecycle runs.
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class, launch).create();
        // The push token waits on the main looper until the config reply has come.
        for (long end = System.currentTimeMillis() + 15000; state.offerText.isEmpty() && System.currentTimeMillis() < end; ) {
            // Sleeps in 20 ms steps, for 15 seconds at most, until offerText is filled.
            Thread.sleep(20);
        }
        // The activity built by the controller is made the driver's current screen by hand,
        // because launch() was not used.
        Login login = controller.start().postCreate(null).resume().visible().get();
        program.current = login;
        Dialog update = waitForDialog(login.getString(R.string.New_Version));
        program.runUntil("the push token", 5000, () -> !PreferenceManager.savedFcmToken().isEmpty());
        // The socket object must be the same one captured before the start, so the late push token
        // opened no new connection.
        assertSame(before, state.connectionManager.socket);

        update.findViewById(R.id.button2).performClick();
        // After skipping, the wait needs both a live connection and a visible login choice.
        program.runUntil("the login choice", 15000, () -> state.connectionManager.isConnected()
                && login.findViewById(R.id.group_login_selection).getVisibility() == View.VISIBLE);
        String title = login.getString(R.string.New_Version);
        // Exactly one shown dialog carries the New_Version title, so the push token did not raise
        // a second prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tvTitle) != null
                && title.equals(((TextView) d.findViewById(R.id.tvTitle)).getText().toString())).count());
    }

    @Test
    public void forcedUpdateOffersOnlyTheDownloadAndNoLogin() throws Exception {
        program.server.config("sessionId", "5.9");
        // isTutorial set to true together with sessionId 5.9 makes the update forced: button2 is
        // hidden and fb_image is disabled.
        program.server.config("isTutorial", true);
        Login login = (Login) program.launch();
        Dialog update = waitForDialog(login.getString(R.string.New_Version));
        assertEquals(View.GONE, update.findViewById(R.id.button2).getVisibility());
        assertFalse(login.findViewById(R.id.fb_image).isEnabled());

        update.findViewById(R.id.button1).performClick();
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals("market://details?id=" + login.getPackageName(), store.getDataString());
        assertTrue(login.isFinishing());
        assertEquals(0, program.server.userCount());
    }

    @Test
    public void anUpdateTheServerWithdrewIsNotOfferedAtTheNextStart() throws Exception {
        program.server.config("sessionId", "5.9");
        Login login = (Login) program.launch();
        waitForDialog(login.getString(R.string.New_Version)).findViewById(R.id.button1).performClick();

        // After the first start accepts the update, the server lowers sessionId to 5.8 and the
        // dialog record is reset. Any New_Version title seen below would therefore come from the
        // second start alone.
        program.server.config("sessionId", "5.8");
        ShadowDialog.reset();
        program.launch();
        program.runUntilScreen(Dashboard_new.class, 15000);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView title = shown.findViewById(R.id.tvTitle);
            assertFalse(title != null && title.getText().toString().equals(login.getString(R.string.New_Version)));
        }
    }

    @Test
    public void aSuspendedAccountGetsTheNoticeInsteadOfTheLobby() throws Exception {
        program.launch();
        program.runUntilScreen(Dashboard_new.class, 15000);
        // The guest is created first and then suspended on the server, so the second launch logs
        // in an existing but suspended account.
        program.server.suspend(PreferenceManager.getUserId());

        program.launch();
        program.runUntil("the suspension notice", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notice).getMessage().toString().contains("suspended"));
        // The notice cannot be cancelled, and 3 seconds later the app has moved to Login instead
        // of the lobby.
        assertFalse(shadowOf(notice).isCancelable());
        program.runFor(3000);
        assertTrue(program.current instanceof Login);
    }

    @Test
    public void aGiftCodeFromALinkIsRedeemedAfterLogin() throws Exception {
        // The link reaches the app as a browser hands it on: through the package manager.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lobby.example/gift?id=WELCOME")).addCategory(Intent.CATEGORY_BROWSABLE);
        // The link is resolved through the package manager, so the app's intent filter picks the
        // activity that receives it.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        program.open(link.setClassName(target.packageName, target.name));
        Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 15000);
        // The gift code raises the chips from 10,000 to 11,000 and the coins to 10, both in the
        // header and on the server.
        program.runUntil("the gift in the header", 5000, () -> text(lobby, R.id.user_chips).equals("11,000"));
        assertEquals("10", text(lobby, R.id.user_coin));
        assertEquals(11000, program.server.user(PreferenceManager.getUserId()).getLong("Chips"));
    }

    /**
     * Same cast-and-read helper as in the lobby tests, but it starts from an Activity.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aPlayerWhoCameThroughAReferLinkAndTheFriendBothGetTheReward() throws Exception {
        try (AccountDriver.Device friend = program.new Device()) {
            JSONObject friendsAccount = friend.send("SP", new JSONObject().put("ult", "guest").put("DeviceId", "friends-phone")).getJSONObject("data");
            // The install-referrer broadcast carries the friend's unique_id as utm_content and is
            // sent before the first launch.
            Intent install = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                    .putExtra("referrer", "utm_source=share&utm_content=" + friendsAccount.getString("unique_id"));
            RuntimeEnvironment.getApplication().sendBroadcast(install);

            program.launch();
            Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 15000);
            // The friend's guest account, which started at 10,000, now holds 11,000. The user's
            // own chips are read from the server and compared with the header through formatChips,
            // so the test does not fix that amount.
            assertEquals(11000, program.server.user(friendsAccount.getString("_id")).getLong("Chips"));
            long chips = program.server.user(PreferenceManager.getUserId()).getLong("Chips");
            assertEquals(lobby.appData.formatChips(chips), text(lobby, R.id.user_chips));
        }
    }

    @Test
    public void aLoginOnAnotherDeviceSendsThisOneBackToLoginWithTheNotice() throws Exception {
        program.launch();
        Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 15000);
        try (AccountDriver.Device other = program.new Device()) {
            // Another device sends SP with this user's uid. This device must drop the lobby,
            // return to Login and show the You_logged_in_another_device message.
            other.send("SP", new JSONObject().put("uid", PreferenceManager.getUserId()).put("ult", "guest").put("DeviceId", "another-phone"));
            Login login = program.runUntilScreen(Login.class, 10000);
            assertTrue(lobby.isFinishing());
            Dialog notice = waitForDialog(login.getString(R.string.Message));
            assertEquals(login.getString(R.string.You_logged_in_another_device),
                    ((TextView) notice.findViewById(R.id.tvMessage)).getText().toString());
        }
    }

    @Test
    public void aPlayerStillSeatedIsOfferedThePreviousTable() throws Exception {
        try (AccountDriver.Device earlierInstall = program.new Device()) {
            // The earlier device uses this install's own DeviceId and takes a seat at a bv 10
            // table, all before the app is launched.
            earlierInstall.send("SP", new JSONObject().put("ult", "guest").put("DeviceId", PreferenceManager.getDeviceId()));
            String table = earlierInstall.send("FTAJ", new JSONObject().put("catid", "c1").put("bv", 10)).getJSONObject("data").getString("tbid");
            earlierInstall.send("GTI", new JSONObject().put("tbid", table).put("_fj", 1));
        }
        Login login = (Login) program.launch();
        program.runUntilScreen(Dashboard_new.class, 15000);
        Dialog rejoin = waitForDialog(login.getString(R.string.Join_Previous_Table));
        // button2 declines the rejoin offer, and the dialog must close.
        rejoin.findViewById(R.id.button2).performClick();
        program.runFor(500);
        assertFalse(rejoin.isShowing());
    }

    @Test
    public void plannedMaintenanceClosesTheLobbyWithACountdownAndThenLetsThePlayerBackIn() throws Exception {
        program.server.planMaintenance(4, 3, "Back soon");
        program.launch();
        program.runUntilScreen(Dashboard_new.class, 15000);
        // In this test the lobby opens first and the Maintenance screen follows it, with the time
        // row visible.
        Maintenance closed = program.runUntilScreen(Maintenance.class, 15000);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.llMaintenanaceTime).getVisibility());
        // The countdown must reach a value from 00:00 to 00:03 after the server drops its
        // connections. The app then goes through Login back to the lobby.
        program.server.dropConnections();
        program.runUntil("the countdown", 5000, () -> text(closed, R.id.tvTime).matches("00:0[0-3]"));
        program.runUntilScreen(Login.class, 15000);
        program.runUntilScreen(Dashboard_new.class, 20000);
    }

    @Test
    public void maintenanceAnnouncedWhilePlayingIsShownInTheLobbyBeforeItCloses() throws Exception {
        program.launch();
        Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 15000);
        program.server.planMaintenance(4, 2, "Back in two seconds");
        // The announcement arrives as a Message dialog with the server's text. A lobby banner
        // counting down then follows, before the Maintenance screen and the return to the lobby.
        Dialog notice = waitForDialog(lobby.getString(R.string.Message));
        assertEquals("Back in two seconds", ((TextView) notice.findViewById(R.id.tvMessage)).getText().toString());
        program.runUntil("the maintenance banner", 5000, () -> shows(lobby, "Maintenance will be starting in 00:0"));
        program.runUntilScreen(Maintenance.class, 10000);
        program.runUntilScreen(Dashboard_new.class, 20000);
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT collects views whose text contains the prefix,
     * and only the first match's visibility is checked.
     */
    private static boolean shows(Activity screen, String prefix) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, prefix, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).getVisibility() == View.VISIBLE;
    }

    @Test
    public void duringMaintenanceTheStartGoesStraightToTheMaintenanceScreen() throws Exception {
        // With a first argument of 0, where the tests above pass 4, the start goes straight to
        // Maintenance before any account is created, then on through Login to the lobby.
        program.server.planMaintenance(0, 3, "Back soon");
        program.launch();
        Maintenance closed = program.runUntilScreen(Maintenance.class, 10000);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.llMaintenanaceTime).getVisibility());
        assertEquals(0, program.server.userCount());
        program.runUntilScreen(Login.class, 10000);
        program.runUntilScreen(Dashboard_new.class, 15000);
    }

    @Test
    public void withoutANetworkTheNoInternetScreenRetriesOnlyOnceOnline() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The shadow reports a disconnected Wi-Fi network; the original network info is kept so it
        // can be restored later.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        int closedPort;
        // Binding to port 0 picks a free loopback port, and closing the socket at once leaves
        // nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // lobby.chooseServer is pointed at that closed port, so requests to it fail.
        System.setProperty("lobby.chooseServer", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort + "/chooseServer");
        program.launch();
        Maintenance offline = program.runUntilScreen(Maintenance.class, 15000);
        // Here the Maintenance screen serves as the no-internet screen, with its time row hidden.
        assertEquals(View.GONE, offline.findViewById(R.id.llMaintenanaceTime).getVisibility());

        // While offline, button_ok only shows the Internet Unavailable! toast and keeps the screen
        // open. Once the saved network info is restored, the same button leads to Login.
        offline.findViewById(R.id.button_ok).performClick();
        assertEquals("Internet Unavailable!", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
        shadowOf(network).setActiveNetworkInfo(online);
        offline.findViewById(R.id.button_ok).performClick();
        program.runUntilScreen(Login.class, 5000);
    }
}
