/*
 * Tests the lucky draw: the free card the player takes comes back as the next day's win,
 * collecting the win credits the chips shown in the lobby, and the winners list then shows the
 * player with that card. Sharing a win pays a larger total, and a collected win does not reopen on
 * relaunch. Closing the draw waits for an interstitial before the screen finishes. Each test
 * starts from a new BonusDriver already at the lobby and stops its server afterwards.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.indianrummy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Activity_LuckyDrawTest {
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

    @Test
    public void theFreeCardDrawnAsTheLuckyCardIsPaidWhenCollected() throws Exception {
        Activity_LuckyDraw taken = program.takeFreeCard(12);
        // The first card view in mycard_list must have been built from the drawable resource named
        // f12, which matches the number passed to takeFreeCard.
        assertEquals("f12", taken.getResources().getResourceEntryName(shadowOf(((ImageView) ((LinearLayout) taken.findViewById(R.id.mycard_list)).getChildAt(0)).getDrawable()).getCreatedFromResId()));
        assertEquals(taken.getString(R.string.PlayNowBtn), ((TextView) taken.findViewById(R.id.luckydraw_playnow)).getText().toString());
        program.close(taken);
        // Read after the draw is closed, so the later lobby check counts only the win's payout.
        long before = program.chips();

        Lucky_winner_ownuser win = program.nextDaysWin();
        // The win screen's card background is the same f12 drawable, so the winning card is the
        // one taken.
        assertEquals(R.drawable.f12, shadowOf(win.findViewById(R.id.card).getBackground()).getCreatedFromResId());
        assertEquals("5,000", ((TextView) win.findViewById(R.id.total_collect_txt)).getText().toString());
        program.runFor(1100);
        win.findViewById(R.id.button_lin_collect).performClick();
        program.backToLobby();
        // The lobby total must equal before + 5,000, the figure the win screen showed.
        program.lobbyShows(before + 5000);
        assertEquals("You have collected 5,000 chips.", ShownDialogs.message());

        // The winners of the last draw: the player, with the lucky card.
        ShownDialogs.click(R.id.button1);
        program.runFor(1100);
        Activity_LuckyDraw draw = program.openLuckyDraw();
        draw.findViewById(R.id.rdb_winner).performClick();
        ListView winners = draw.findViewById(R.id.winner_listview);
        // The winners list fills from a server reply after the tab click, so this waits until the
        // adapter exists with exactly one row.
        program.runUntil("the winners", 5000, () -> winners.getAdapter() != null && winners.getAdapter().getCount() == 1);
        assertEquals(R.drawable.f12, shadowOf(((ImageView) draw.findViewById(R.id.winner_card)).getDrawable()).getCreatedFromResId());
        // That single row's username must equal the "un" field of the player's own record.
        assertEquals(program.user().getString("un"), ((TextView) winners.getAdapter().getView(0, null, winners).findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void aSharedLuckyWinPaysTheShareBonusAndDoesNotShowAgain() throws Exception {
        program.connectFacebook();
        program.close(program.takeFreeCard(3));
        long before = program.chips();

        Lucky_winner_ownuser win = program.nextDaysWin();
        // With Facebook connected, the share total reads 5,500, against the 5,000 plain total in
        // the first test.
        assertEquals("5,500", ((TextView) win.findViewById(R.id.total_collect_share_txt)).getText().toString());
        program.runFor(1100);
        win.findViewById(R.id.button_lin_collect_share).performClick();
        // Sharing finishes the win screen before the lobby is checked.
        program.runUntil("the share", 5000, win::isFinishing);
        program.backToLobby();
        program.lobbyShows(before + 5500);

        // The win, once collected, does not show again when the lobby opens anew.
        program.opened.clear();
        program.launch();
        program.runUntilScreen(Dashboard_new.class, 60000);
        // Gives the new lobby three more seconds in which it could open the win screen.
        program.runFor(3000);
        assertFalse(program.hasOpened(Lucky_winner_ownuser.class));
    }

    @Test
    public void closingTheLuckyDrawShowsTheInterstitialFirst() throws Exception {
        Activity_LuckyDraw draw = program.openLuckyDraw();
        draw.findViewById(R.id.close_btn).performClick();
        // The click does not finish the screen right away. It finishes only after the ad, as the
        // log check below confirms.
        assertFalse(draw.isFinishing());
        program.runUntil("the lucky draw closed", 5000, draw::isFinishing);
        assertTrue(ShadowLog.getLogsForTag("ADS_MANAGER").stream().anyMatch(log -> log.msg.equals("onAdClosed: ")));
    }
}
