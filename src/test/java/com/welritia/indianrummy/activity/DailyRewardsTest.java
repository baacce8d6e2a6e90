/*
 * Drives the lobby's reward flows end to end through BonusDriver. Each test starts at a fresh
 * lobby, opens a reward screen by clicking its buttons, and waits on program time with runUntil or
 * runUntilScreen while server replies arrive. It then checks the chip balance through lobbyShows
 * and the text of the dialogs shown. setUp pairs toLobby with stop in tearDown, so every test gets
 * its own driver. The flows covered are the daily strip with and without the share bonus, the
 * day-by-day progression with the server clock moved forward, the comeback bonus after days away,
 * and the rewarded video offer and its countdown.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welritia.indianrummy.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DailyRewardsTest {
    /**
     * Created anew for each test in setUp; the lobby, the server clock and the screens opened are
     * all reached through it.
     */
    private BonusDriver program;

    @Before
    public void setUp() throws Exception {
        program = new BonusDriver();
        program.toLobby();
    }

    @After
    public void tearDown() {
        program.stop();
    }

    /** Settings' daily-reward button asks the server (CFDBC) and the lobby opens the strip with the reply. */
    private DailyRewards openDailyReward() throws Exception {
        program.runFor(1100);
        program.lobby.findViewById(R.id.setting_btn).performClick();
        program.runUntilScreen(SettingScreen.class, 5000).findViewById(R.id.daily_btn).performClick();
        return program.runUntilScreen(DailyRewards.class, 5000);
    }

    @Test
    public void collectingTheDailyRewardPaysTheServersBonus() throws Exception {
        // The balance is read before the strip opens, so the expected total is this value plus the
        // 500 the strip offers for day one.
        long before = program.chips();
        DailyRewards daily = openDailyReward();
        assertEquals("500", ((TextView) daily.findViewById(R.id.maintotalbonus)).getText().toString());
        // today_image1 visible marks day one as today, and reward2 shows the next day's amount
        // with a thousands separator.
        assertEquals(View.VISIBLE, daily.findViewById(R.id.today_image1).getVisibility());
        assertEquals("1,000", ((TextView) daily.findViewById(R.id.reward2)).getText().toString());

        daily.findViewById(R.id.btn_collect).performClick();
        // Expects the lobby balance to rise by exactly the day-one bonus and no more.
        program.lobbyShows(before + 500);
        assertEquals("You have collected 500 chips. Come back tomorrow for more..!", ShownDialogs.message());
    }

    @Test
    public void collectingWithAShareAddsTheShareBonus() throws Exception {
        long before = program.chips();
        DailyRewards daily = openDailyReward();
        ((CheckBox) daily.findViewById(R.id.chk_share_daily)).setChecked(true);
        daily.findViewById(R.id.btn_collect).performClick();
        // 550 is the 500 day-one bonus plus 50 for checking the share box before collecting.
        program.lobbyShows(before + 550);
    }

    @Test
    public void onTheThirdDayOnlyTheEarlierDaysShowAsPast() throws Exception {
        // Collects days one and two, moving the server clock a day after each, so the third
        // opening lands on day three.
        for (int day = 1; day <= 2; day++) {
            DailyRewards daily = openDailyReward();
            int today = day == 1 ? R.id.today_image1 : R.id.today_image2;
            // Waits for the today marker instead of asserting it at once, since it may only appear
            // after the screen has opened.
            program.runUntil("day " + day + " offered", 10000, () -> daily.findViewById(today).getVisibility() == View.VISIBLE);
            daily.findViewById(R.id.btn_collect).performClick();
            program.runUntil("day " + day + " collected", 10000, () -> ShownDialogs.message() != null);
            // The collect dialog is dismissed and the strip left before the clock moves, so the
            // next openDailyReward starts again from the lobby.
            ShownDialogs.click(R.id.button1);
            program.back();
            program.server.advance(Duration.ofDays(1));
        }
        DailyRewards daily = openDailyReward();
        assertEquals(View.VISIBLE, daily.findViewById(R.id.today_image3).getVisibility());
        assertEquals(R.drawable.daily_reward_bk_trans, shadowOf(daily.findViewById(R.id.rewardfrm2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.daily_reward_bk_trans, shadowOf(daily.findViewById(R.id.rewardfrm3).getBackground()).getCreatedFromResId());
        // On day three the main total reads 1,500, against 500 on day one.
        assertEquals("1,500", ((TextView) daily.findViewById(R.id.maintotalbonus)).getText().toString());
    }

    @Test
    public void aPlayerBackAfterDaysCollectsTheComebackBonus() throws Exception {
        long before = program.chips();
        // Three days pass on the server before a fresh launch, and that launch leads to the
        // special bonus screen; 60 s allows for the full start-up.
        program.server.advance(Duration.ofDays(3));
        program.launch();
        Special_Bonus bonus = program.runUntilScreen(Special_Bonus.class, 60000);
        bonus.findViewById(R.id.iv_collect_bonus).performClick();
        program.backToLobby();
        program.lobbyShows(before + 2000);

        // The bonus is paid once: the next start opens no bonus screen.
        program.opened.clear();
        program.launch();
        program.runUntilScreen(Dashboard_new.class, 60000);
        // Three more seconds give a late bonus screen time to appear before the test asserts that
        // none did.
        program.runFor(3000);
        assertFalse(program.hasOpened(Special_Bonus.class));
    }

    @Test
    public void theVideoOfferNamesTheChipsAVideoPays() throws Exception {
        // A video loaded earlier in this process is offered at once; else closing "Video is Loading" keeps the video for the next tap.
        program.lobby.findViewById(R.id.free_chips).performClick();
        // There are two paths. If no video is loaded or a dialog is showing, the dialog is closed,
        // the test waits for a load at least one second after the tap, and then taps again.
        if (!Dashboard_new.rewardVideoAd.isLoaded() || ShownDialogs.last() != null) {
            ShownDialogs.click(R.id.button1);
            long tapped = SystemClock.elapsedRealtime();
            program.runUntil("a loaded video", 5000, () -> Dashboard_new.rewardVideoAd.isLoaded() && SystemClock.elapsedRealtime() - tapped > 1000);
            program.lobby.findViewById(R.id.free_chips).performClick();
        }
        // The offer is the latest dialog, and its text is the video_msg string followed by the
        // 200-chip reward.
        TextView offer = ShadowDialog.getLatestDialog().findViewById(R.id.txt_watch_video);
        assertEquals(program.lobby.getString(R.string.video_msg) + " 200", offer.getText().toString());
    }

    @Test
    public void aWatchedVideoPaysChipsAndStartsTheCountdown() throws Exception {
        long before = program.chips();
        program.lobby.findViewById(R.id.free_chips).performClick();
        // The flag is set by the tap itself, and the wait below treats its return to false as the
        // end of the video.
        assertTrue(program.lobby.videoRewardRequested);
        program.runUntil("the video", 5000, () -> !program.lobby.videoRewardRequested);
        program.lobbyShows(before + 200);
        assertEquals("200 Chips credited in your account. \n Watch more videos to get more FREE Chips!", ShownDialogs.message());
        TextView timer = program.lobby.findViewById(R.id.free_chips_timer);
        // The pattern accepts only 01:ss or 02:ss, so the countdown is in its first three minutes;
        // while it runs, free_chips can't be clicked.
        program.runUntil("the countdown", 3000, () -> timer.getText().toString().matches("0[12]:[0-5][0-9]"));
        assertFalse(program.lobby.findViewById(R.id.free_chips).isClickable());
    }
}
