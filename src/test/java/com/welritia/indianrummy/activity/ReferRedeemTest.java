/*
 * Covers the refer-and-earn flows: showing, copying and sharing the user's own refer code,
 * redeeming another player's code, the share-with-friends screen, and a Facebook invite whose
 * joining friend pays a reward. Every test reaches the lobby through launchLobby, and
 * openReferScreen then opens the refer screen and waits for the code to load. Server state is read
 * through program.server.user, and second players are OtherPlayer instances closed in finally.
 * installApp fakes a share target in Robolectric's package manager so the share buttons find an
 * app.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.widget.GameRequestDialog;
import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.PreferenceManager;

import gameserver.OtherPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReferRedeemTest {
    private ProgramDriver program;
    /**
     * Set by launchLobby; the Facebook test uses a local of the same name for the lobby that
     * reopens after login.
     */
    private Dashboard_new lobby;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
    }

    @After
    public void tearDown() {
        program.stop();
    }

    @Test
    public void ownReferCodeIsShownCopiedAndShared() throws Exception {
        installApp("com.facebook.katana");
        ReferRedeemActivity refer = openReferScreen();
        // The refer tab must show the account's unique_id as the code, along with the 1,000-chip
        // offer.
        refer.findViewById(R.id.rr_refer_radio).performClick();
        String code = program.server.user(PreferenceManager.getUserId()).getString("unique_id");
        assertEquals(code, text(refer, R.id.rr_refer_code));
        assertEquals("GET 1,000\nFREE CHIPS", text(refer, R.id.rr_text_get_chips));

        // Copying puts the code on the system clipboard as the first clip item and shows a toast.
        refer.findViewById(R.id.rr_image_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Invite Code Copied", ShadowToast.getTextOfLatestToast());

        program.runFor(600);
        refer.findViewById(R.id.rr_btn_share).performClick();
        // Sharing starts a chooser for result that wraps the send intent in EXTRA_INTENT;
        // returning RESULT_OK with the Facebook share component as the chosen target must finish
        // the refer screen.
        ShadowActivity.IntentForResult chooser = shadowOf(refer).getNextStartedActivityForResult();
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        shadowOf(refer).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent(share).setComponent(new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity")));
        program.runUntil("the shared link", 5000, refer::isFinishing);
    }

    @Test
    public void redeemAFriendsCodeOnce() throws Exception {
        OtherPlayer ravi = new OtherPlayer(program.server, "device-ravi", null, null);
        try {
            ReferRedeemActivity refer = openReferScreen();
            assertEquals(View.VISIBLE, refer.findViewById(R.id.rr_redeem_code).getVisibility());
            // Checks run in order: an empty input, a 4-character code against the 7-character
            // rule, a 7-character code the server does not know, then the user's own code; only
            // the last two go to the server, so only they are awaited.
            redeem(refer, "");
            assertEquals("Please Enter Refer Code", text(refer, R.id.rr_redeem_error));
            redeem(refer, "RF12");
            assertEquals("Refer Code Must Contain 7 Digits", text(refer, R.id.rr_redeem_error));
            redeem(refer, "RF99999");
            program.runUntil("the refusal", 5000, () -> "Invalid refer code.".equals(text(refer, R.id.rr_redeem_error)));
            redeem(refer, program.server.user(PreferenceManager.getUserId()).getString("unique_id"));
            program.runUntil("the refusal", 5000, () -> "You cannot redeem your own code.".equals(text(refer, R.id.rr_redeem_error)));

            // A friend's valid code grants 1,000 to each side: both end at 11,000, submit is
            // disabled, and the friend's first NRD request has type invitefriend.
            redeem(refer, ravi.uniqueId);
            program.runUntil("the reward", 5000, () -> "You got 1000 chips!".equals(text(refer, R.id.rr_redeem_error)));
            assertFalse(refer.findViewById(R.id.rr_btn_submit).isEnabled());
            assertEquals(11000, program.server.user(PreferenceManager.getUserId()).getLong("Chips"));
            assertEquals(11000, program.server.user(ravi.uid).getLong("Chips"));
            assertEquals("invitefriend", ravi.request("NRD", OtherPlayer.obj()).optJSONObject("data").optJSONArray("requests").optJSONObject(0).optString("t"));
        } finally {
            ravi.close();
        }
    }

    @Test
    public void shareWithFriendsCarriesTheLink() throws Exception {
        program.server.config("orderCount", 0);
        installApp("com.facebook.katana");
        launchLobby();
        lobby.findViewById(R.id.share_earn).performClick();
        ShareWithFriends share = program.runUntilScreen(ShareWithFriends.class, 5000);
        // The share screen advertises the 1,000 reward; body is the exact text both tested share
        // routes must send.
        assertTrue(text(share, R.id.msg_txt).contains("1,000"));
        String body = "Join me on world's first classic IndianRummy Multiplayer https://play.google.com/store/apps/details?id=com.welritia.indianrummy";

        // The Facebook button starts a chooser carrying the body; the next button, whose app is
        // not installed, shows a not-installed dialog; the generic share sends ACTION_SEND with
        // the same body.
        share.findViewById(R.id.facebook).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(body, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        program.runFor(1100);
        share.findViewById(R.id.whatsapp).performClick();
        assertEquals("Whatsapp have not been installed", ShownDialogs.message());
        ShownDialogs.click(R.id.button1);
        program.runFor(1100);
        share.findViewById(R.id.share).performClick();
        Intent sheet = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sheet.getAction());
        assertEquals(body, sheet.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inviteFacebookFriendsFromTheLobbyAndGetTheirJoiningReward() throws Exception {
        launchLobby();
        lobby.findViewById(R.id.invite_friends_btn).performClick();
        program.runFor(300);
        // button1 of the dialog shown after the invite tap starts the Facebook login, which is
        // awaited until the stored Facebook id is no longer empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        program.runUntil("the Facebook login", 10000, () -> !PreferenceManager.getFacebookId().isEmpty());
        program.runFor(1500);
        // The login's reply opens the lobby anew.
        Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 5000);

        // The chips are read before the friend joins, so the reward is checked as a difference of
        // 1,000.
        long chips = program.server.user(PreferenceManager.getUserId()).getLong("Chips");
        // The friend signs in with the first id in GameRequestDialog.FRIENDS, so the lobby's count
        // must read 1 and the notice row must name them.
        OtherPlayer asha = new OtherPlayer(program.server, "device-asha", GameRequestDialog.FRIENDS.get(0), "Asha");
        try {
            program.runUntil("the joined friend", 10000, () -> "1".equals(text(lobby, R.id.notication_count)));
            assertEquals(chips + 1000, program.server.user(PreferenceManager.getUserId()).getLong("Chips"));
            lobby.findViewById(R.id.notification_btn).performClick();
            Activity_Notification list = program.runUntilScreen(Activity_Notification.class, 5000);
            ListView rows = list.findViewById(R.id.listView1);
            program.runUntil("the notice", 5000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals("Asha Joined the game.You won 1000 chips", text(row, R.id.text));
            // Acting on the only notice through go_btn empties the list, which the no-data message
            // shows.
            row.findViewById(R.id.go_btn).performClick();
            program.runUntil("the empty list", 5000, () -> list.findViewById(R.id.message_nulldata).getVisibility() == View.VISIBLE);
        } finally {
            asha.close();
        }
    }

    /**
     * Launches the app, waits up to 20,000 ms for the lobby, then lets 1,500 ms more pass before
     * any tap.
     */
    private void launchLobby() throws Exception {
        program.launch();
        lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        program.runFor(1500);
    }

    private ReferRedeemActivity openReferScreen() throws Exception {
        launchLobby();
        lobby.findViewById(R.id.share_earn).performClick();
        ReferRedeemActivity refer = program.runUntilScreen(ReferRedeemActivity.class, 5000);
        // The code arrives later, so its text is polled until it is not empty.
        program.runUntil("the refer code", 5000, () -> !text(refer, R.id.rr_refer_code).isEmpty());
        return refer;
    }

    /**
     * Types the code, lets 600 ms pass and taps submit; callers wait for any server reply
     * themselves.
     */
    private void redeem(ReferRedeemActivity refer, String code) throws Exception {
        ((EditText) refer.findViewById(R.id.rr_redeem_code)).setText(code);
        program.runFor(600);
        refer.findViewById(R.id.rr_btn_submit).performClick();
    }

    /** Makes an app that takes plain-text shares known to the package manager. */
    private static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".ShareActivity";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), resolve);
    }

    /**
     * Accepts a View or an Activity; anything else fails with a ClassCastException, as does an id
     * that is not a TextView.
     */
    private static String text(Object parent, int id) {
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
