/*
 * Drives the app from its lobby through a BonusDriver and checks the VIP centre and level-up
 * screens against awards the driver's server hands out. Each test starts from a fresh driver
 * already in the lobby and stops it afterwards. Screens are opened by clicking lobby buttons and
 * then waiting for the activity with runUntilScreen.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Vip_CenterTest {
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

    private Vip_Center openVipCenter() throws Exception {
        // Clicks the lobby's VIP button, then waits with a limit of 5000 for the Vip_Center
        // activity and returns it so callers can read its views.
        program.lobby.findViewById(R.id.vip_btn_bg).performClick();
        return program.runUntilScreen(Vip_Center.class, 5000);
    }

    @Test
    public void theVipCentreShowsTheServersTierAndProgress() throws Exception {
        Vip_Center vip = openVipCenter();
        assertEquals("Lv.0 - Garnet", ((TextView) vip.findViewById(R.id.text_level12)).getText().toString());
        assertEquals("0/100 VIP Points required for Next", ((TextView) vip.findViewById(R.id.txt_vippoint)).getText().toString());
    }

    @Test
    public void aNewVipTierIsAnnouncedWhenTheLobbyComesBack() throws Exception {
        // The third argument feeds VIP points: 150 passes the 100 the centre shows as needed at
        // Lv.0, so the next tier is Coral.
        program.server.award(PreferenceManager.userId(), 0, 150);
        program.runFor(1000);
        // The announcement is expected only once the lobby comes back, so the test leaves it for
        // the settings screen first.
        program.lobby.findViewById(R.id.setting_btn).performClick();
        program.runUntilScreen(SettingScreen.class, 5000).finish();
        program.back();
        Vip_level_up up = program.runUntilScreen(Vip_level_up.class, 5000);
        assertEquals("Coral", ((TextView) up.findViewById(R.id.dim_name)).getText().toString());
        up.finish();
        program.backToLobby();
        program.runFor(1100);
        assertEquals("Lv.1 - Coral", ((TextView) openVipCenter().findViewById(R.id.text_level12)).getText().toString());
    }

    @Test
    public void aNewLevelShowsItsBonusAndTheFifthOpensTheVipTables() throws Exception {
        // Chips are read before any award so both lobby checks compare against the same base.
        long before = program.chips();
        // 100 level points give level 2 with a 1,000 chip bonus, which the lobby must then show as
        // before + 1000.
        program.server.award(PreferenceManager.userId(), 100, 0);
        Activity_New_Levelup level = program.runUntilScreen(Activity_New_Levelup.class, 5000);
        assertEquals("2", ((TextView) level.findViewById(R.id.tvLevel)).getText().toString());
        assertEquals("1,000", ((TextView) level.findViewById(R.id.tvWinChips)).getText().toString());
        program.lobbyShows(before + 1000);

        // Clearing the record lets hasOpened see only the screens that the second award brings.
        program.opened.clear();
        program.server.award(PreferenceManager.userId(), 300, 0);
        // Both screens must have opened, in either order, and the lobby then shows the extra 2,500
        // chips on top of the first bonus.
        program.runUntil("the level-up and the VIP tables' unlock", 5000,
                () -> program.hasOpened(Activity_New_Levelup.class) && program.hasOpened(Activity_VIPUnlock.class));
        program.lobbyShows(before + 1000 + 2500);
    }
}
