/*
 * Checks a guest start with ProgramDriver. The lobby header must show the server's name and
 * formatted chip count, and a second launch must log the same user in again without creating
 * another account.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.PreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ProgramDriver program;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
    }

    @After
    public void tearDown() {
        program.stop();
    }

    @Test
    public void guestLoginOpensTheLobbyWithTheServersNameAndChips() throws Exception {
        program.launch();
        Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        JSONObject user = program.server.user(PreferenceManager.userId());
        TextView name = lobby.findViewById(R.id.user_name);
        TextView chips = lobby.findViewById(R.id.user_chips);
        // The chip text is awaited rather than asserted at once, since it must equal the server's
        // Chips passed through formatChips after the header has updated.
        program.runUntil("the guest's chips", 5000, () -> chips.getText().toString()
                .equals(AppUtils.getInstance().formatChips(user.optLong("Chips"))));
        assertEquals(user.optString("un"), name.getText().toString());
        // A guest was eliminated from no pool game.
        assertEquals(0, ShownDialogs.count("Your score"));

        // A second start logs the same user in again from the saved uid.
        program.launch();
        program.runUntilScreen(Dashboard_new.class, 20000);
        assertEquals(user.optString("_id"), PreferenceManager.userId());
        // One user on the server after two starts shows that the saved uid was reused.
        assertEquals(1, program.server.userCount());
    }
}
