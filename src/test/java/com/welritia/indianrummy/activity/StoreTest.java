package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.PreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private ProgramDriver program;
    private Dashboard_new lobby;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
        program.launch();
        lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        program.runFor(1000);
    }

    @After
    public void tearDown() {
        InAppBillingService.reset();
        program.stop();
    }

    @Test
    public void chipStoreListsTheServersPacksAndAnUnpaidBuyEndsWithoutCredit() throws Exception {
        JSONObject before = program.server.user(PreferenceManager.userId());
        lobby.findViewById(R.id.user_chips).performClick();
        Store store = program.runUntilScreen(Store.class, 10000);
        GridView grid = store.findViewById(R.id.store_grid);
        program.runUntil("the packs", 5000, () -> grid.getChildCount() == 3);
        assertEquals("10,000 Chips", ((TextView) grid.getChildAt(0).findViewById(R.id.store_item_chips)).getText().toString());
        assertEquals("$ 0.99", ((TextView) grid.getChildAt(0).findViewById(R.id.store_item_price)).getText().toString());

        grid.getChildAt(0).performClick();
        program.runUntil("the purchase's end", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Purchase Failed", ((TextView) alert.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(store.getString(R.string.There_is_some_problem_purchasing_this_pack), ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString());
        program.runFor(500);
        assertEquals(0, program.server.purchases().length());
        assertEquals(before.getLong("Chips"), program.server.user(PreferenceManager.userId()).getLong("Chips"));
    }

    @Test
    public void aChipPackMarkedPaidIsRefusedByTheSignatureCheckAndNotReported() throws Exception {
        lobby.findViewById(R.id.user_chips).performClick();
        Store store = program.runUntilScreen(Store.class, 10000);
        GridView grid = store.findViewById(R.id.store_grid);
        program.runUntil("the packs", 5000, () -> grid.getChildCount() == 3);
        InAppBillingService.setPaidPurchase("chips_60k", "{\"orderId\":\"GPA.1\",\"productId\":\"chips_60k\",\"purchaseToken\":\"t1\"}", "c2lnbmF0dXJl");

        grid.getChildAt(1).performClick();
        program.runUntil("the purchase's end", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(store.getString(R.string.There_is_some_problem_purchasing_this_pack), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        program.runFor(500);
        assertEquals(0, program.server.purchases().length());
        assertEquals(1, InAppBillingService.getPurchases("", "inapp").getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST).size());
    }

    @Test
    public void coinStoreListsTheServersPacksAndAnUnpaidBuyIsCancelled() throws Exception {
        JSONObject before = program.server.user(PreferenceManager.userId());
        lobby.findViewById(R.id.user_coin).performClick();
        Coin_per store = program.runUntilScreen(Coin_per.class, 10000);
        GridView grid = store.findViewById(R.id.coin_listview);
        program.runUntil("the packs", 5000, () -> grid.getChildCount() == 2);
        assertEquals("600 Coins", ((TextView) grid.getChildAt(0).findViewById(R.id.ad_first_chips_txt)).getText().toString());
        assertEquals("$ 4.99", ((TextView) grid.getChildAt(0).findViewById(R.id.ad_first_price)).getText().toString());

        grid.getChildAt(0).findViewById(R.id.ad_Stor_bk1).performClick();
        program.runUntil("the purchase's end", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(store.getString(R.string.purchase_failed), ((TextView) alert.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Your transaction is cancelled successfully !", ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString());
        program.runFor(500);
        assertEquals(0, program.server.purchases().length());
        assertEquals(before.getLong("Coins"), program.server.user(PreferenceManager.userId()).getLong("Coins"));
    }
}
