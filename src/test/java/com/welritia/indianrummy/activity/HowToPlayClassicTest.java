/*
 * Plays the classic rummy tutorial step by step from two entry points: the lobby's tutorial offer
 * to a guest, and the settings' how-to button. Helper methods wrap the driver. dialog and answer
 * find and confirm a dialog by its title, tap checks that a view is shown before clicking it and
 * lets time pass, and face and hand read card drawables and tags. assertHandOn checks where the
 * pointing-hand hint sits, so each step verifies both the game state and the next hint. tutorial
 * is set in each test once the screen opens, and the helpers rely on it.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HowToPlayClassicTest {
    private ProgramDriver program;
    /**
     * Assigned once the tutorial screen opens; tap, face, hand and assertHandOn read it, so they
     * can't be used before that.
     */
    private HowToPlayClassic tutorial;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
        AccountDriver.inForeground(true);
    }

    @After
    public void tearDown() {
        program.stop();
    }

    private Dashboard_new lobby() throws Exception {
        program.launch();
        Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        program.runFor(3500);
        return lobby;
    }

    private static Dialog dialog(String title) {
        // Only the latest dialog is checked, and it counts only if it is showing with a matching
        // tvTitle; otherwise the result is null and runUntil keeps polling.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing()
                && title.equals(((TextView) d.findViewById(R.id.tvTitle)).getText().toString()) ? d : null;
    }

    private void answer(String title) throws Exception {
        program.runUntil(title, 5000, () -> dialog(title) != null);
        dialog(title).findViewById(R.id.button1).performClick();
    }

    private void tap(View v, long settleMs) throws Exception {
        // The failure message carries tutorialStep, so it shows which step the hidden view was
        // reached at.
        assertTrue("not on screen at step " + tutorial.tutorialStep, v.isShown());
        v.performClick();
        program.runFor(settleMs);
    }

    private void tapCards(int... slots) throws Exception {
        for (int slot : slots) {
            tap(tutorial.cardViews[slot], 100);
        }
    }

    private void assertHandOn(View target) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        FrameLayout.LayoutParams hand = (FrameLayout.LayoutParams) tutorial.handAnimationView.getLayoutParams();
        assertEquals(View.VISIBLE, tutorial.handAnimationView.getVisibility());
        // The hand's left margin is the target's horizontal centre on screen and its top margin is
        // the target's top. For example, a 100 px wide card at x=40 gives leftMargin 90.
        assertEquals(at[0] + target.getWidth() / 2, hand.leftMargin);
        assertEquals(at[1], hand.topMargin);
    }

    private String face(int slot) {
        // Returns the background drawable's entry name, such as f8 before grouping and f8_1 after,
        // as asserted below.
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(
                shadowOf(tutorial.cardViews[slot].getBackground()).getCreatedFromResId());
    }

    private String hand() {
        // Joins the tags of visible card views with spaces and skips hidden slots, so a
        // thirteen-card hand yields thirteen codes.
        StringBuilder codes = new StringBuilder();
        for (View card : tutorial.cardViews) {
            if (card.getVisibility() == View.VISIBLE) {
                codes.append(card.getTag()).append(' ');
            }
        }
        return codes.toString().trim();
    }

    @Test
    public void guestAcceptsTheLobbysOfferAndPlaysTheTutorialToTheDeclare() throws Exception {
        Dashboard_new lobby = lobby();
        answer(lobby.getString(R.string.tutorial));
        tutorial = program.runUntilScreen(HowToPlayClassic.class, 5000);
        assertTrue(tutorial.isTutorial);

        // Deal: thirteen cards face up, c-8 on the open pile, the hand on the closed deck.
        answer("Tutorial");
        program.runFor(6000);
        assertEquals("l-1-0 l-2-0 f-8-0 f-9-0 l-3-0 f-11-0 c-3-0 k-3-0 c-7-0 j-1-0 c-13-0 k-13-0 k-1-0", hand());
        assertEquals("f8", face(2));
        assertEquals("c-8-0", tutorial.closeCardView.getTag());
        // The counter reads 80 after the deal and drops by one for each draw from the closed deck:
        // 79 after the player's draw, 78 after the other player's.
        assertEquals("80", tutorial.cardCounterTxt.getText().toString().trim());
        assertEquals(tutorial.handAnimation, tutorial.closeDeckCardView.getAnimation());

        // Draw the top card of the closed deck.
        tap(tutorial.findViewById(R.id.ivCloseDeck), 1500);
        assertEquals(2, tutorial.tutorialStep);
        // The drawn card goes into slot 13, the fourteenth view.
        assertEquals("j-4-0", tutorial.cardViews[13].getTag());
        assertEquals("79", tutorial.cardCounterTxt.getText().toString());
        assertHandOn(tutorial.cardViews[0]);
        // Tapping a card other than the one the hint points at leaves the group button hidden and
        // the hint where it was.
        tap(tutorial.cardViews[2], 100);
        assertEquals(View.INVISIBLE, tutorial.groupButton.getVisibility());
        assertHandOn(tutorial.cardViews[0]);

        // Group l-1 l-2 l-3, then f-8 f-9 f-11 with the joker; each time the hand shows the group button.
        tapCards(0, 1, 4);
        assertHandOn(tutorial.groupButton);
        tap(tutorial.groupButton, 100);
        assertEquals(Arrays.asList("l1_1", "l2_1", "l3_1"), Arrays.asList(face(0), face(1), face(2)));
        assertHandOn(tutorial.cardViews[3]);
        // Slot 13 holds j-4, drawn above, and it joins the f cards as the joker face jok1_1.
        tapCards(3, 4, 5, 13);
        assertHandOn(tutorial.groupButton);
        tap(tutorial.groupButton, 100);
        // The faces are compared as sets because the order of the four grouped cards in slots 3 to
        // 6 isn't fixed.
        assertEquals(new HashSet<>(Arrays.asList("f8_1", "f9_1", "f11_1", "jok1_1")),
                new HashSet<>(Arrays.asList(face(3), face(4), face(5), face(6))));
        assertHandOn(tutorial.cardViews[9]);

        // Discard c-7; the other player draws and throws f-13, which the player picks up.
        tap(tutorial.cardViews[9], 3000);
        assertEquals("l-1-0 l-2-0 l-3-0 f-8-0 f-9-0 j-4-0 f-11-0 c-3-0 k-3-0 j-1-0 c-13-0 k-13-0 k-1-0", hand());
        assertEquals("f-13-0", tutorial.closeCardView.getTag());
        assertEquals("78", tutorial.cardCounterTxt.getText().toString());
        // Picking up from the open pile puts f-13 into slot 13 and leaves c-7 as the open card.
        tap(tutorial.closeCardView, 1500);
        assertEquals("f-13-0", tutorial.cardViews[13].getTag());
        assertEquals("c-7-0", tutorial.closeCardView.getTag());
        assertHandOn(tutorial.cardViews[10]);

        // Group the thirteens and declare.
        tapCards(10, 11, 13);
        assertHandOn(tutorial.groupButton);
        tap(tutorial.groupButton, 100);
        assertHandOn(tutorial.findViewById(R.id.Declarebtn));
        tap(tutorial.findViewById(R.id.Declarebtn), 100);
        // Confirming the Tutorial Finish dialog ends the screen.
        answer("Tutorial Finish");
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void tutorialFromSettingsSkips() throws Exception {
        lobby().findViewById(R.id.setting_btn).performClick();
        program.runUntilScreen(SettingScreen.class, 5000).findViewById(R.id.howto_btn).performClick();
        tutorial = program.runUntilScreen(HowToPlayClassic.class, 5000);
        // From settings the screen runs with isTutorial false and can be skipped right after the
        // intro dialog.
        assertFalse(tutorial.isTutorial);
        answer("Tutorial");
        program.runFor(6000);
        tap(tutorial.btnSkip, 0);
        assertTrue(tutorial.isFinishing());
    }
}
