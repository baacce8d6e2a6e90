/*
 * Runs BillingHelper against InAppBillingService, whose static list of paid items each test fills
 * with setPaidPurchase. setUp builds a helper and starts setup, then idles the main looper so the
 * setup callback has run before it is checked. tearDown clears the paid list so one test's
 * purchase cannot leak into the next. Callbacks write into one-element arrays, which the lambdas
 * can capture, and the tests assert on them after idling.
 */
package com.welritia.indianrummy.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    private static final String PAID = "{\"orderId\":\"GPA.7\",\"productId\":\"chips_10k\",\"purchaseToken\":\"t7\"}";

    private Activity activity;
    private BillingHelper billing;
    private final BillingResult[] result = new BillingResult[1];
    private final Purchase[] bought = new Purchase[1];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        billing = new BillingHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // The callback only stores the result; it is set once idle() has run the posted work.
        billing.startSetup(r -> result[0] = r);
        idle();
        assertTrue(result[0].isSuccess());
    }

    @After
    public void tearDown() {
        // The paid list is static and outlives each test, so it must be emptied here.
        InAppBillingService.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Launches the flow with request code 10001 and idles, so the callback has already filled
     * result and bought when this returns.
     */
    private void buy(String sku) {
        billing.launchPurchaseFlow(activity, sku, 10001, (r, p) -> {
            result[0] = r;
            bought[0] = p;
        });
        idle();
    }

    @Test
    public void anUnpaidPurchaseEndsCancelledAndTheHelperIsBusyUntilThen() {
        billing.launchPurchaseFlow(activity, "chips_10k", 10001, (r, p) -> {
            result[0] = r;
            bought[0] = p;
        });
        // Nothing has idled yet, so the purchase is still in flight: the helper reports busy and
        // refuses a second operation with IllegalStateException.
        assertTrue(billing.isBusy());
        try {
            billing.queryInventoryAsync((r, inv) -> { });
            fail("a second operation started while a purchase was in flight");
        } catch (IllegalStateException expected) {
        }
        idle();
        assertFalse(billing.isBusy());
        // No sku is paid, so the service answers user canceled and the helper reports its own
        // cancelled code with no purchase.
        assertEquals(BillingHelper.IABHELPER_USER_CANCELLED, result[0].getResponse());
        assertNull(bought[0]);
        // Once the flow has ended, a late activity result for the same request code is not
        // handled.
        assertFalse(billing.handleActivityResult(10001, Activity.RESULT_OK, null));
    }

    @Test
    public void aPaidPurchaseIsRefusedByTheSignatureCheckAndStaysOwned() {
        // The signature given does not verify against the helper's key, so the purchase is
        // refused.
        InAppBillingService.setPaidPurchase("chips_10k", PAID, "c2lnbmF0dXJl");
        buy("chips_10k");
        assertEquals(BillingHelper.IABHELPER_VERIFICATION_FAILED, result[0].getResponse());
        assertNull(bought[0]);

        // The inventory starts non-null so the null assert proves the callback replaced it.
        BillingInventory[] inventory = {new BillingInventory()};
        billing.queryInventoryAsync((r, inv) -> {
            result[0] = r;
            inventory[0] = inv;
        });
        idle();
        assertEquals(BillingHelper.IABHELPER_VERIFICATION_FAILED, result[0].getResponse());
        assertNull(inventory[0]);
        // A failed verification does not consume anything: the service still lists exactly one
        // owned item.
        assertEquals(1, InAppBillingService.getPurchases("", "inapp").getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST).size());

        // Purchase data that is not JSON gives a bad-response code instead.
        InAppBillingService.setPaidPurchase("chips_10k", "not json", "c2lnbmF0dXJl");
        buy("chips_10k");
        assertEquals(BillingHelper.IABHELPER_BAD_RESPONSE, result[0].getResponse());
    }

    @Test
    public void consumeEndsOwnershipAndRefusesWhatIsNotOwned() throws Exception {
        InAppBillingService.setPaidPurchase("chips_10k", PAID, "c2lnbmF0dXJl");
        // This Purchase uses the same JSON, so its token t7 matches the paid entry and consuming
        // it removes that entry.
        Purchase owned = new Purchase(PAID, "c2lnbmF0dXJl");
        billing.consumeAsync(owned, (p, r) -> result[0] = r);
        idle();
        assertTrue(result[0].isSuccess());
        // The entry is gone, so a second consume of the same purchase is not owned.
        billing.consumeAsync(owned, (p, r) -> result[0] = r);
        idle();
        assertEquals(BillingHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, result[0].getResponse());
        // Purchase data without a purchaseToken is refused by the helper with its missing-token
        // code.
        billing.consumeAsync(new Purchase("{\"productId\":\"chips_10k\"}", ""), (p, r) -> result[0] = r);
        idle();
        assertEquals(BillingHelper.IABHELPER_MISSING_TOKEN, result[0].getResponse());
    }

    @Test
    public void nothingRunsBeforeSetupOrAfterDispose() {
        // This helper never had startSetup called, so it refuses to start a purchase.
        BillingHelper fresh = new BillingHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        try {
            fresh.launchPurchaseFlow(activity, "chips_10k", 10001, (r, p) -> { });
            fail("a purchase started before setup");
        } catch (IllegalStateException expected) {
        }
        billing.dispose();
        try {
            billing.queryInventoryAsync((r, inv) -> { });
            fail("a query ran after dispose");
        } catch (IllegalStateException expected) {
        }
    }
}
