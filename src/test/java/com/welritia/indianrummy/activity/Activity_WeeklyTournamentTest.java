/*
 * Checks the weekly tournament screens against the server run by BonusDriver. Chips won in the
 * lucky draw during a week must show on this week's leaderboard. Once the week closes, the
 * winners' popup, the player's own prize screen and last week's tab follow. setUp moves the clock
 * to a Friday before opening the lobby, winChipsThisWeek lets one day pass to win and collect
 * 5,000 chips, and openTournament reaches the screen through the settings screen. The order
 * matters: the win must fall on the Saturday of the same week to count for it.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.welritia.indianrummy.R;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_WeeklyTournamentTest {
    private BonusDriver program;
    /**
     * First word of the user's name, which is how the leaderboard rows show it.
     */
    private String firstName;

    @Before
    public void setUp() throws Exception {
        program = new BonusDriver();
        // The stand-in's week starts on a Monday; the player starts on a Friday, so a day later is still this week.
        program.server.advance(Duration.ofDays((DayOfWeek.FRIDAY.getValue() - LocalDate.now().getDayOfWeek().getValue() + 7) % 7));
        // The days advanced above are (5 - today + 7) % 7: from a Wednesday 2, from a Saturday 6,
        // from a Friday 0. The lobby opens only after that, so the run starts on the Friday.
        program.toLobby();
        firstName = program.user().getString("un").split(" ")[0];
    }

    @After
    public void tearDown() {
        program.stop();
    }

    /** Wins the lucky draw (5,000 chips, counted for the week) on the Saturday and collects it. */
    private void winChipsThisWeek() throws Exception {
        // Takes the club 7 as the free card and closes the draw; nextDaysWin then moves the clock
        // to the Saturday and relaunches to the win.
        program.close(program.takeFreeCard(7));
        program.runFor(1100);
        program.nextDaysWin().findViewById(R.id.button_lin_collect).performClick();
        program.backToLobby();
        // Collecting the win brings a message dialog over the lobby, which is dismissed with its
        // first button.
        program.runUntil("the win", 5000, () -> ShownDialogs.message() != null);
        ShownDialogs.click(R.id.button1);
        program.runFor(1100);
    }

    private Activity_WeeklyTournament openTournament() throws Exception {
        // The tournament is reached only through the settings screen's weekly button.
        program.lobby.findViewById(R.id.setting_btn).performClick();
        program.runUntilScreen(SettingScreen.class, 5000).findViewById(R.id.wekly_btn).performClick();
        return program.runUntilScreen(Activity_WeeklyTournament.class, 5000);
    }

    @Test
    public void thisWeeksLeadersShowTheChipsWonThisWeek() throws Exception {
        winChipsThisWeek();
        Activity_WeeklyTournament tournament = openTournament();
        TextView name = tournament.findViewById(R.id.name1);
        // The leaders load after the screen opens, so the test waits for the first row's name to
        // become the player's first name.
        program.runUntil("the leaders", 5000, () -> name.getText().toString().equals(firstName));
        // The chips text keeps a leading space; 5,000 is the lucky-draw win.
        assertEquals(" 5,000", ((TextView) tournament.findViewById(R.id.chips_text1)).getText().toString());
        // The second row stays hidden, so the player is the only leader.
        assertEquals(View.GONE, tournament.findViewById(R.id.l2).getVisibility());
    }

    @Test
    public void atTheWeeksCloseTheWinnerCollectsThePrizeAndSeesTheWinners() throws Exception {
        winChipsThisWeek();
        // Two more days take the clock from the Saturday into the next week.
        program.server.advance(Duration.ofDays(2));
        // Read before collecting, so the lobby check can expect exactly this plus the 50,000
        // prize.
        long before = program.chips();

        // At the next start the winners' popup shows the one winner, over the player's own win.
        program.launch();
        Activity_WeeklyWinnerNew winners = program.runUntilScreen(Activity_WeeklyWinnerNew.class, 60000);
        program.runFor(1000);
        // A second after it opened, the popup must still be showing.
        assertFalse(winners.isFinishing());
        assertEquals(program.user().getString("un"), ((TextView) winners.findViewById(R.id.tvWinnerOneName)).getText().toString());
        winners.findViewById(R.id.ivClose).performClick();
        // Closing the popup uncovers the player's own prize screen, which back returns.
        Weekly_winner_ownuser own = (Weekly_winner_ownuser) program.back();
        assertEquals("50,000", ((TextView) own.findViewById(R.id.weekly_own_chips)).getText().toString());
        program.runFor(1100);
        own.findViewById(R.id.weekly_own_collect).performClick();
        program.backToLobby();
        // Both the server balance and the lobby text must equal the earlier chips plus 50,000.
        program.lobbyShows(before + 50000);

        // Last week's tab lists the winner, with the player's own chips.
        program.runFor(1100);
        Activity_WeeklyTournament tournament = openTournament();
        program.runFor(1000);
        tournament.findViewById(R.id.last_week).performClick();
        TextView own5000 = tournament.findViewById(R.id.chips_text);
        // The wait ends when the player's own chips read 5,000, the amount won in the closed week.
        program.runUntil("last week's winners", 5000, () -> own5000.getText().toString().equals(" 5,000"));
        assertEquals(firstName, ((TextView) tournament.findViewById(R.id.name1)).getText().toString());
    }
}
