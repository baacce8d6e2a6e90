/*
 * Checks the settings screen and the screens it opens, driven by an AccountDriver set to the
 * foreground state before each test. Each test enters the lobby from a start intent through
 * toLobby, then settings() taps the lobby's settings button, and program.back returns to the
 * lobby. Some assertions go past the UI: a Device made from the driver sends raw requests to
 * deliver an invitation, Robolectric's ShadowAlarmManager exposes the daily reminder, and the
 * opened screens' views and intents are inspected.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.receiver.NotifyUser;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
    private AccountDriver program;
    private Dashboard_new lobby;

    @Before
    public void setUp() throws Exception {
        program = new AccountDriver();
        // inForeground is called on the class, so it is set again for each test before any screen
        // opens.
        AccountDriver.inForeground(true);
    }

    @After
    public void tearDown() {
        program.stop();
    }

    private void toLobby(Intent start) throws Exception {
        program.open(start);
        // Allows up to 15,000 ms for the lobby to appear after the start intent.
        lobby = program.runUntilScreen(Dashboard_new.class, 15000);
    }

    private SettingScreen settings() throws Exception {
        // A 400 ms pause comes before every settings tap, including a second visit within the same
        // test.
        program.runFor(400);
        lobby.findViewById(R.id.setting_btn).performClick();
        return program.runUntilScreen(SettingScreen.class, 5000);
    }

    /**
     * The package's own launch intent, the start every test uses except the chips-history one.
     */
    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void switchesAreKeptAndChallengesSwitchedOffAreNoLongerSent() throws Exception {
        toLobby(launcher());
        SettingScreen settings = settings();
        // Sound and challenges are switched off and the screen closed; on reopening, both must
        // still be off and notifications still on, so the choices are kept between visits.
        settings.findViewById(R.id.sound_btn).performClick();
        settings.findViewById(R.id.challange_btn).performClick();
        settings.findViewById(R.id.close_btn).performClick();
        program.back();

        SettingScreen again = settings();
        assertFalse(((CheckBox) again.findViewById(R.id.sound_btn)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.challange_btn)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.notification_btn)).isChecked());
        again.findViewById(R.id.close_btn).performClick();
        program.back();

        // The friend device logs in as a guest, joins a c1 table at boot 10, fetches its info and
        // sends MJTR naming this user. The lobby counts the invitation, but with challenges off no
        // dialog with a reject button may be showing 500 ms later; try-with-resources closes the
        // device.
        try (AccountDriver.Device friend = program.new Device()) {
            friend.send("SP", new JSONObject().put("ult", "guest").put("DeviceId", "friends-phone"));
            String table = friend.send("FTAJ", new JSONObject().put("catid", "c1").put("bv", 10)).getJSONObject("data").getString("tbid");
            friend.send("GTI", new JSONObject().put("tbid", table).put("_fj", 1));
            friend.send("MJTR", new JSONObject().put("ReceiverIds", new JSONArray().put(PreferenceManager.getUserId())));
            program.runUntil("the invitation counted", 10000, () -> lobby.findViewById(R.id.notication_count).getVisibility() == View.VISIBLE);
            program.runFor(500);
            Dialog latest = ShadowDialog.getLatestDialog();
            assertFalse(latest != null && latest.isShowing() && latest.findViewById(R.id.reject_btn) != null);
        }
    }

    @Test
    public void theDailyReminderIsSetAtTheServersTimeAndFollowsTheNotificationSwitch() throws Exception {
        toLobby(launcher());
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        // The expected time is 14:30 UTC converted to the local zone, so the check holds in any
        // zone; the alarm must fire at second 1 of that minute and repeat daily.
        LocalDateTime reminder = LocalDateTime.parse("2020-01-01T14:30:00").atOffset(ZoneOffset.UTC)
                .atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        LocalDateTime at = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(alarm.getTriggerAtMs()), ZoneId.systemDefault());
        assertEquals(reminder.toLocalTime().withSecond(1), at.toLocalTime().withNano(0));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent must target the NotifyUser receiver.
        assertEquals(NotifyUser.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        SettingScreen settings = settings();
        // Switching notifications off cancels the reminder and switching them on schedules one
        // again; comparing whole minutes (ms / 60000) accepts a new alarm in the same minute as
        // the first.
        settings.findViewById(R.id.notification_btn).performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
        settings.findViewById(R.id.notification_btn).performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(alarm.getTriggerAtMs() / 60000, alarms.getNextScheduledAlarm().getTriggerAtMs() / 60000);
    }

    @Test
    public void chipsHistoryListsTheServersRecordNewestFirst() throws Exception {
        // The start is a gift link opened through Login, so the history holds a GiftCode entry as
        // well as the older one.
        toLobby(new Intent(Intent.ACTION_VIEW, Uri.parse("https://lobby.example/gift?id=WELCOME"))
                .setClass(RuntimeEnvironment.getApplication(), Login.class));
        settings().findViewById(R.id.chiphistry_btn).performClick();
        ChipsHistory history = program.runUntilScreen(ChipsHistory.class, 5000);
        ListView rows = history.findViewById(R.id.listView);
        // The two rows load later and are awaited: GiftCode comes first, and the older row shows
        // 10,000 and 11,000.
        program.runUntil("the history rows", 5000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        View newest = rows.getAdapter().getView(0, null, rows);
        assertEquals("GiftCode", ((TextView) newest.findViewById(R.id.text1)).getText().toString());
        assertEquals("10", ((TextView) newest.findViewById(R.id.text2)).getText().toString());
        assertEquals("10", ((TextView) newest.findViewById(R.id.text5)).getText().toString());
        View older = rows.getAdapter().getView(1, null, rows);
        assertEquals("10,000", ((TextView) older.findViewById(R.id.text4)).getText().toString());
        assertEquals("11,000", ((TextView) older.findViewById(R.id.text5)).getText().toString());
    }

    @Test
    public void helpAndHowToPlayOpenFromSettings() throws Exception {
        toLobby(launcher());
        settings().findViewById(R.id.game_btn).performClick();
        program.runUntilScreen(Activity_Help.class, 5000);
        // back returns to the lobby, so settings() can be reached again for the second button.
        program.back();
        settings().findViewById(R.id.howto_btn).performClick();
        program.runUntilScreen(HowToPlayClassic.class, 5000);
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndIsThankedOnceSent() throws Exception {
        toLobby(launcher());
        settings().findViewById(R.id.feedback_btn).performClick();
        Feedback feedback = program.runUntilScreen(Feedback.class, 5000);
        assertEquals(PreferenceManager.getUserName(), ((EditText) feedback.findViewById(R.id.etUserName)).getText().toString());
        ((EditText) feedback.findViewById(R.id.etEmail)).setText("guest@example.com");
        // Sending with an empty feedback text shows a message dialog and keeps the screen open;
        // with text it finishes at once, and the thanks dialog titled with the Feedback string is
        // then awaited on the lobby.
        feedback.findViewById(R.id.feedback_sendbtn).performClick();
        assertEquals("Please enter your valuable feedback!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("Nice game");
        feedback.findViewById(R.id.feedback_sendbtn).performClick();
        assertTrue(feedback.isFinishing());
        program.back();
        program.runUntil("the thanks", 10000, () -> AccountDriver.dialogTitled(lobby.getString(R.string.Feedback)) != null);
    }

    @Test
    public void theDailyRewardButtonOpensTheServersDailyReward() throws Exception {
        toLobby(launcher());
        settings().findViewById(R.id.daily_btn).performClick();
        // After the tap and a back, DailyRewards must open within 10,000 ms; its data extra is
        // parsed as JSON and the inner data object is checked.
        program.back();
        DailyRewards rewards = program.runUntilScreen(DailyRewards.class, 10000);
        JSONObject offer = new JSONObject(rewards.getIntent().getStringExtra("data")).getJSONObject("data");
        assertEquals(1, offer.getInt("dbc"));
        assertEquals(0, offer.getInt("cdb"));
    }
}
