/*
 * Exercises the free-chips screen reached from the lobby: the hi-lo card game, the coin store it
 * links to, the scratch card and the posting bonus. Each test works through BonusDriver, clicking
 * views and waiting on program time, then compares the change in chip balance with what the
 * screens show. The helpers chain together: startScratchCard builds on openFreeChips, and
 * drawableName and scratchOff read or drive a single view. The scratch-card tests accept whatever
 * result the server sends. One of them skips the network and posts a reply message straight to
 * ScratchGame's callback handler.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetFreeChipsTest {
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

    /** The lobby's earn-chips button (10,000 chips or less) opens free chips. */
    private GetFreeChips openFreeChips() throws Exception {
        program.lobby.findViewById(R.id.mini_game).performClick();
        GetFreeChips free = program.runUntilScreen(GetFreeChips.class, 5000);
        program.runFor(1100);
        return free;
    }

    private ScratchGame startScratchCard() throws Exception {
        openFreeChips().findViewById(R.id.btnPlayScratch_hilo).performClick();
        ScratchGame scratch = program.runUntilScreen(ScratchGame.class, 5000);
        program.runFor(1100);
        scratch.findViewById(R.id.scr_startBtn).performClick();
        // The start button going to GONE marks the cards as dealt and ready to scratch.
        program.runUntil("the cards", 5000, () -> scratch.findViewById(R.id.scr_startBtn).getVisibility() == View.GONE);
        return scratch;
    }

    private static String drawableName(ImageView view) {
        // Maps the drawable's resource id back to its entry name, which the hi-lo patterns below
        // then match.
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /** Drags a finger over the card, row by row. */
    private static void scratchOff(View card) {
        // All events share one timestamp; only the coordinates change.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 0, 0));
        for (int y = 0; y <= card.getHeight(); y += 8) {
            // Steps down 8 px at a time and alternates between x = width and x = 1: y=0 goes to
            // the full width, y=8 to 1, y=16 to the width again, so the strokes zigzag across the
            // whole card.
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, y % 16 == 0 ? card.getWidth() : 1, y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, card.getHeight(), 0));
    }

    @Test
    public void hiLoPlaysTheServersCardsAndPaysWhatItSays() throws Exception {
        long before = program.chips();
        openFreeChips().findViewById(R.id.btnPlayHilo_hilo).performClick();
        Activity_hilow hiLo = program.runUntilScreen(Activity_hilow.class, 5000);
        TextView free = hiLo.findViewById(R.id.da_hilowfreecount);
        program.runUntil("the first card", 5000, () -> hiLo.findViewById(R.id.da_hilowmainFrame).getVisibility() == View.VISIBLE);
        // Play starts with three free plays, and each high or low guess spends one, so the count
        // drops to 2 right after the click.
        assertEquals("Free Play Count : 3", free.getText().toString());
        // A face name is one of the letters f, l, c or k followed by a rank from 1 to 13, for
        // example k13.
        assertTrue(drawableName(hiLo.findViewById(R.id.da_highlow_opencard)).matches("[flck]([1-9]|1[0-3])"));

        hiLo.findViewById(R.id.da_high_btn).performClick();
        assertEquals("Free Play Count : 2", free.getText().toString());
        program.runUntil("the next card", 5000, () -> hiLo.findViewById(R.id.progress).getVisibility() == View.GONE);
        // Three more seconds let the payout reach the balance before the win is computed.
        program.runFor(3000);
        long won = program.chips() - before;
        // The win label has a leading space and shows the raw balance change, including zero on a
        // loss.
        assertEquals(" " + won, ((TextView) hiLo.findViewById(R.id.tv_totalchips_win)).getText().toString());
        // The closed card may still show the card back, whose drawable is named card.
        assertTrue(drawableName(hiLo.findViewById(R.id.da_highlow_closecard)).matches("[flck]([1-9]|1[0-3])|card"));
        // Free plays leave the user's Coins field at zero.
        assertEquals(0, program.user().getLong("Coins"));
    }

    @Test
    public void hiLosCoinCounterOpensTheCoinStoreWithCoinPacks() throws Exception {
        program.lobby.findViewById(R.id.user_chips).performClick();
        program.runUntilScreen(Store.class, 5000).finish();
        program.back();
        program.runFor(1100);
        openFreeChips().findViewById(R.id.btnPlayHilo_hilo).performClick();
        Activity_hilow hiLo = program.runUntilScreen(Activity_hilow.class, 5000);
        program.runFor(1000);
        hiLo.findViewById(R.id.highlow_coin).performClick();
        Coin_per coins = program.runUntilScreen(Coin_per.class, 5000);
        // The pack list travels as a JSON string extra named OBJ, and the first entry in its data
        // array holds 100 coins.
        JSONObject packs = new JSONObject(coins.getIntent().getStringExtra("OBJ"));
        assertEquals(100, packs.getJSONArray("data").getJSONObject(0).getLong("Coins"));
    }

    @Test
    public void aScratchCardShowsTheServersResultForTheScratchedCard() throws Exception {
        long before = program.chips();
        ScratchGame scratch = startScratchCard();
        scratchOff(scratch.findViewById(R.id.scratch_view3));
        // Either outcome ends the wait: the winner screen opening, or the loss text appearing in
        // resultwin_lose.
        program.runUntil("the result", 10000, () -> program.current instanceof Activity_Winner
                || scratch.getString(R.string.oops_exclamation_mark_better_luck_next_time_exclamation_mark).equals(((TextView) scratch.findViewById(R.id.resultwin_lose)).getText().toString()));
        long won = program.chips() - before;
        if (program.current instanceof Activity_Winner) {
            // The expected text formats the balance change with AppUtils' numberFormat before
            // comparing.
            assertEquals("Congratulations!\nYou Got " + AppUtils.getInstance().numberFormat.format(won) + " Chips.",
                    ((TextView) program.current.findViewById(R.id.value)).getText().toString());
        } else {
            // A loss must leave the balance unchanged.
            assertEquals(0, won);
        }
    }

    @Test
    public void unscratchedCardsKeepTheirResultCovered() throws Exception {
        ScratchGame scratch = startScratchCard();
        // The reply to a scratch of card 2 (SCRES), with card 1 a loss.
        Message.obtain(ScratchGame.callbackHandler, 12, new JSONObject().put("flag", true)
                .put("data", new JSONObject("{\"slots\":[0,500,0,100,0],\"reward\":500,\"uc\":10500}")).toString()).sendToTarget();
        // Half a second lets the handler apply the reply. Card 2 is the only card named as
        // scratched, so the other four views must have no background.
        program.runFor(500);
        for (int id : new int[]{R.id.scratch_view1, R.id.scratch_view3, R.id.scratch_view4, R.id.scratch_view5}) {
            assertEquals(null, scratch.findViewById(id).getBackground());
        }
    }

    @Test
    public void aFacebookPostFromFreeChipsPaysThePostBonusOnce() throws Exception {
        GetFreeChips free = openFreeChips();
        free.findViewById(R.id.btn_post_twitter).performClick();
        // A guest has no Facebook login, so the first post asks for one; confirming and going back
        // leads to a fresh lobby after the login.
        program.runUntil("the login prompt", 3000, () -> free.getString(R.string.you_must_have_facebook_login).equals(ShownDialogs.message()));
        ShownDialogs.click(R.id.button1);
        program.back();
        Dashboard_new guest = program.lobby;
        // Waits for a lobby instance different from the guest one, then points the driver at it,
        // since the old reference belongs to the guest session.
        program.runUntil("the lobby after the login", 10000, () -> program.current instanceof Dashboard_new && program.current != guest);
        program.lobby = (Dashboard_new) program.current;
        // ult set to FB on the user record marks the Facebook account.
        program.runUntil("the Facebook account", 5000, () -> program.user().optString("ult").equals("FB"));
        program.runFor(1000);
        long before = program.chips();

        // Over 10,000 chips the lobby's button is the mini game, so free chips opens as the out-of-chips popup opens it.
        GetFreeChips again = (GetFreeChips) program.open(new Intent(program.lobby, GetFreeChips.class).putExtra("freeChips", true).putExtra("isAuto", false));
        program.runFor(2100);
        again.findViewById(R.id.btn_post_twitter).performClick();
        program.runUntil("the thanks", 5000, () -> "You have been rewarded 1,000 Chips !".equals(ShownDialogs.message()));
        program.lobbyShows(before + 1000);
        // Once the bonus is paid, the post button is disabled, so this screen can pay it only
        // once.
        assertEquals(false, again.findViewById(R.id.btn_post_twitter).isEnabled());
    }
}
