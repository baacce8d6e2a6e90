/*
 * Drives the lobby's Play Now grid and the private-table grid through a ProgramDriver and checks
 * the boot amounts they list, what a tap on a locked or unaffordable boot does, and the join or
 * create request an open boot sends. Helpers from Activity_TablesTest open each screen from a
 * lobby button, take the activity a tap started and read the payload sent under a request name.
 * Each test builds a fresh driver, and tearDown stops it.
 */
package com.welritia.indianrummy.activity;

import static com.welritia.indianrummy.activity.Activity_TablesTest.assertShortOfChips;
import static com.welritia.indianrummy.activity.Activity_TablesTest.data;
import static com.welritia.indianrummy.activity.Activity_TablesTest.openFromLobby;
import static com.welritia.indianrummy.activity.Activity_TablesTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play Now's boot selection and the private table. */
@RunWith(RobolectricTestRunner.class)
public class PrivateTableTest {
    private ProgramDriver program;
    /**
     * The shared AppUtils instance formats the expected amounts, so labels are compared in the
     * app's own number format.
     */
    private final AppUtils app = AppUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
    }

    @After
    public void tearDown() {
        program.stop();
    }

    /**
     * Reads a TextView's text by id inside a grid row or a window; it throws if the id is absent
     * or is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void playNowListsTheClassicBootsAndJoinsByBootAndCategory() throws Exception {
        PrivateTableUserSelection select = openFromLobby(program, R.id.frmPlayNowEntryPoint, PrivateTableUserSelection.class);
        GridView grid = select.findViewById(R.id.gridView1);
        long[] boots = {10, 20, 50, 100, 200, 500, 2000, 5000};
        assertEquals(boots.length, grid.getAdapter().getCount());
        // Cell i must show boots[i], so the order is checked as well as the count.
        for (int i = 0; i < boots.length; i++) assertEquals(app.formatAmount(boots[i]), text(grid.getAdapter().getView(i, null, grid), R.id.chip_value1));

        // 2,000 needs 2,000 x 10 chips.
        grid.getAdapter().getView(6, null, grid).findViewById(R.id.box1).performClick();
        // Index 6 is the 2,000 boot, so the tap must be reported as short of chips with the
        // buy-chips text and must not join.
        assertShortOfChips(select, select.getString(R.string.BuyChips), false);
        program.runFor(1100);

        // Index 4 is the 200 boot, which is affordable, so the tap starts a screen whose FTAJ
        // request carries bv 200, catid c2 and _ip 0.
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.box1).performClick();
        JSONObject join = data(started(select), "FTAJ");
        assertEquals(200, join.getLong("bv"));
        assertEquals("c2", join.getString("catid"));
        assertEquals(0, join.getInt("_ip"));
    }

    @Test
    public void privateTableListsTheBootsAndCreatesATable() throws Exception {
        PrivateTable create = openFromLobby(program, R.id.private_table_btn, PrivateTable.class);
        GridView grid = create.findViewById(R.id.gridView1);
        // The private table's boots are filled in later, so the grid is polled until it has rows,
        // for at most 10,000 ms.
        program.runUntil("the boots", 10000, () -> grid.getAdapter().getCount() > 0);
        long[] boots = {100, 500, 1000, 5000, 10000};
        assertEquals(boots.length, grid.getAdapter().getCount());
        for (int i = 0; i < boots.length; i++) assertEquals(app.formatAmount(boots[i]), text(grid.getAdapter().getView(i, null, grid), R.id.chip_value1));
        // The service-charge line is the literal prefix followed by the localized text.
        assertEquals("*10 % " + create.getString(R.string.Service_charge_on_winning_amount), text(create.getWindow().getDecorView(), R.id.txt_service_charge));

        // 1,000 x 10 is not below the 10,000 chips: the table is locked and a tap does nothing.
        View locked = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.ivLockTable).getVisibility());
        locked.findViewById(R.id.box1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no started activity and a screen that is not finishing, the locked tap is shown to
        // have been ignored.
        assertNull(shadowOf(create).peekNextStartedActivity());
        assertFalse(create.isFinishing());

        // Index 1 is the 500 boot: 500 x 10 = 5,000 is below 10,000, so it is open, and the tap
        // creates a table whose CPT TableData has bv 500 and gt normal.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.box1).performClick();
        JSONObject table = data(started(create), "CPT").getJSONObject("TableData");
        assertEquals(500, table.getLong("bv"));
        assertEquals("normal", table.getString("gt"));
    }
}
