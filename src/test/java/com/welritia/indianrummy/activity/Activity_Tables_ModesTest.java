/*
 * Drives each of the four mode lobbies, opened from the main lobby in a Robolectric run, and
 * checks what each one lists and what a tap on a row starts. Each test opens its screen with
 * openFromLobby and waits with runUntil until the adapter has rows. It reads the row texts with
 * texts, then taps one entry the player cannot afford and one they can. The affordable tap is
 * checked through the payload of the started activity for the named event, using started and data
 * from Activity_TablesTest. A new ProgramDriver is built before each test and stopped after it.
 */
package com.welritia.indianrummy.activity;

import static com.welritia.indianrummy.activity.Activity_TablesTest.assertShortOfChips;
import static com.welritia.indianrummy.activity.Activity_TablesTest.data;
import static com.welritia.indianrummy.activity.Activity_TablesTest.openFromLobby;
import static com.welritia.indianrummy.activity.Activity_TablesTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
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

/** Bet, quick, deal and pool mode lobbies. */
@RunWith(RobolectricTestRunner.class)
public class Activity_Tables_ModesTest {
    private ProgramDriver program;
    /**
     * Used only to format amounts the way the screens do and to read the deal tables held by its
     * networkHelper.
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
     * Builds each row through the adapter with no recycled view and reads the text of the given
     * child, so the array follows adapter order; a child that is not a TextView fails the cast.
     */
    private String[] texts(android.widget.Adapter adapter, android.view.ViewGroup parent, int id) {
        String[] texts = new String[adapter.getCount()];
        for (int i = 0; i < texts.length; i++) texts[i] = ((TextView) adapter.getView(i, null, parent).findViewById(id)).getText().toString();
        return texts;
    }

    @Test
    public void betModeListsTheBetsAndJoinsByBootValue() throws Exception {
        Activity_Tables_BetMode bet = openFromLobby(program, R.id.bet_mode_btn, Activity_Tables_BetMode.class);
        GridView grid = bet.findViewById(R.id.gridView1);
        // The rows are filled after the screen opens, so the test waits up to 10,000 ms for an
        // adapter with at least one row before reading them.
        program.runUntil("the bets", 10000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(String.join(",", app.formatAmount(50), app.formatAmount(100), app.formatAmount(500), app.formatAmount(1000), app.formatAmount(5000)),
                String.join(",", texts(grid.getAdapter(), grid, R.id.chip_value1)));

        // 5,000 needs 5,000 x 10 chips: the cell is locked and a tap does nothing.
        View locked = grid.getAdapter().getView(4, null, grid);
        // Position 4 is the 5,000 cell in the list checked above, and its lock icon is shown.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.ivLockTable).getVisibility());
        locked.findViewById(R.id.box1).performClick();
        // Idling the main looper runs any work the click posted, so the null check below covers an
        // activity start that was queued as well as one made at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(bet).peekNextStartedActivity());

        // Position 3 is the 1,000 cell, so the FTAJBM payload of the started activity must carry
        // 1000 as bv.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.box1).performClick();
        assertEquals(1000, data(started(bet), "FTAJBM").getLong("bv"));
    }

    @Test
    public void quickModeListsTheBootsAndJoinsByBootValue() throws Exception {
        Activity_Tables_QuickMode quick = openFromLobby(program, R.id.quick_mode_btn, Activity_Tables_QuickMode.class);
        GridView grid = quick.findViewById(R.id.gridView1);
        program.runUntil("the boots", 10000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(String.join(",", app.formatAmount(10), app.formatAmount(50), app.formatAmount(100), app.formatAmount(500)),
                String.join(",", texts(grid.getAdapter(), grid, R.id.chip_value1)));

        // 500 needs 500 x (10 + 60) chips.
        View locked = grid.getAdapter().getView(3, null, grid);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.ivLockTable).getVisibility());
        locked.findViewById(R.id.box1).performClick();
        // Unlike the locked bet cell, a tap on the locked quick cell brings the short-of-chips
        // prompt with the buy-chips text.
        assertShortOfChips(quick, quick.getString(R.string.BuyChips), false);

        // Position 2 is the 100 boot, so bv must be 100.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.box1).performClick();
        assertEquals(100, data(started(quick), "FTAJQM").getLong("bv"));
    }

    @Test
    public void dealModeListsTheTablesAndJoinsByTableId() throws Exception {
        Activity_Tables_Dealmode deal = openFromLobby(program, R.id.deal_mode_btn, Activity_Tables_Dealmode.class);
        ListView list = deal.findViewById(R.id.activity_table_list);
        program.runUntil("the deal tables", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Row 1 is read from the tables the network helper holds, so the prize compared below
        // comes from the same data the adapter shows at that position.
        JSONObject row = app.networkHelper.dealTables.getJSONObject(1);
        View view = list.getAdapter().getView(1, null, list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(app.formatAmount(500), ((TextView) view.findViewById(R.id.adapter_table_bootvalue)).getText().toString());
        assertEquals(app.formatAmount(row.getLong("prize")), ((TextView) view.findViewById(R.id.adapter_table_betvalue)).getText().toString());

        // The 20,000 table costs more than the 10,000 chips the player has.
        list.getAdapter().getView(3, null, list).findViewById(R.id.table_ad_lin1).performClick();
        // Position 3 is the 20,000 table, which is above the 10,000 chips.
        assertShortOfChips(deal, deal.getString(R.string.BuyChips), true);
        // Takes the activity started by the refused tap off the queue, so the started activity
        // read below is the one the join opens.
        shadowOf(deal).getNextStartedActivity();

        view.findViewById(R.id.table_ad_lin1).performClick();
        JSONObject join = data(started(deal), "GTI");
        assertEquals(row.getString("_id"), join.getString("tbid"));
        // The join payload also carries _fj set to 1, next to the table id taken from the held
        // row.
        assertEquals(1, join.getInt("_fj"));
    }

    @Test
    public void poolModeListsTheTablesAndJoinsByBootValue() throws Exception {
        Activity_Tables_PoolMode pool = openFromLobby(program, R.id.pool_mode_btn, Activity_Tables_PoolMode.class);
        GridView grid = pool.findViewById(R.id.grid_view);
        program.runUntil("the pool tables", 10000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Pool amounts are compared as plain digits, not through formatAmount as in the other
        // modes.
        assertEquals("100,500,1000,20000", String.join(",", texts(grid.getAdapter(), grid, R.id.chip_value)));

        // Position 3 is the 20,000 table, above the player's chips.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.cons_main).performClick();
        assertShortOfChips(pool, pool.getString(R.string.BuyChips), true);
        shadowOf(pool).getNextStartedActivity();

        grid.getAdapter().getView(1, null, grid).findViewById(R.id.cons_main).performClick();
        // Position 1 is the 500 table, so bv must be 500.
        assertEquals(500, data(started(pool), "FTAJPM").getLong("bv"));
    }
}
