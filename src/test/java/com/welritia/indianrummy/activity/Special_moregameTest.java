package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welritia.indianrummy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner shows once while the program runs (AppUtils.isShowPop) and the tests share its statics, so the banner's test runs first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class Special_moregameTest {
    private static final String GAME = "Rummy Plus", PACKAGE = "com.example.rummyplus";
    private BonusDriver program;

    @Before
    public void setUp() throws Exception {
        program = new BonusDriver();
        program.server.promote(GAME, PACKAGE);
    }

    @After
    public void tearDown() {
        program.stop();
    }

    /** The login carries the promotion; the lobby's first check-in brings the campaign popup. */
    private Special_moregame promotion() throws Exception {
        program.launch();
        program.lobby = program.runUntilScreen(Dashboard_new.class, 60000);
        Special_moregame promo = program.runUntilScreen(Special_moregame.class, 10000);
        assertEquals(GAME, ((TextView) promo.findViewById(R.id.title)).getText().toString());
        assertEquals("3,000", ((TextView) promo.findViewById(R.id.chips_total_text)).getText().toString());
        program.runFor(1100);
        return promo;
    }

    @Test
    public void theInstalledPromotedGameIsClaimedForItsReward() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        Special_moregame promo = promotion();
        long before = program.chips();
        assertEquals("Claim", ((TextView) promo.findViewById(R.id.set_text)).getText().toString());
        promo.findViewById(R.id.set_text).performClick();
        program.runUntil("the claim", 5000, promo::isFinishing);
        program.backToLobby();
        program.lobbyShows(before + 3000);
    }

    @Test
    public void aGameNotInstalledIsOfferedInTheStoreThenOnTheBannerAndTheMoreGamesList() throws Exception {
        Special_moregame promo = promotion();
        assertEquals("Install", ((TextView) promo.findViewById(R.id.set_text)).getText().toString());
        promo.findViewById(R.id.set_text).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=" + PACKAGE, store.getDataString());
        program.backToLobby();

        // Back in the lobby the campaign's banner opens.
        NewGameProm banner = program.runUntilScreen(NewGameProm.class, 5000);
        assertEquals(GAME, ((TextView) banner.findViewById(R.id.new_game_name)).getText().toString());
        banner.findViewById(R.id.new_game_close).performClick();
        program.backToLobby();

        // Back from the profile the lobby shows the more-games list.
        program.runFor(1100);
        program.lobby.findViewById(R.id.profile_back).performClick();
        program.runUntilScreen(Profile.class, 5000).finish();
        program.backToLobby();
        Chips_free more = program.runUntilScreen(Chips_free.class, 5000);
        RecyclerView list = more.findViewById(R.id.more_game_recycler);
        program.runUntil("the more games", 5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }
}
