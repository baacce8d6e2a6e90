/*
 * Handles the result of the billing inventory query for the web offer screen. A failed query shows
 * an alert containing the result text. If the inventory holds a purchase for skuId, that purchase
 * is consumed asynchronously and consumeListener receives the outcome. Otherwise, the loader is
 * shown with 3 only when attempts is exactly 100.
 */
package com.welritia.indianrummy.activity;

import android.util.Log;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingInventory;
import com.welritia.indianrummy.inapp.BillingResult;

class InventoryListener implements BillingHelper.InventoryListener {
    final WebOffer webOffer;

    InventoryListener(WebOffer webOffer) {
        this.webOffer = webOffer;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
        try {
            if (result.isFailure()) {
                this.webOffer.showAlertDialog("Failed", this.webOffer.getResources().getString(R.string.Failed_to_query_inventory) + ": " + result, "OK");
                return;
            }
            if (inventory.hasPurchase(this.webOffer.skuId)) {
                Log.d("TAG", "We have gas. Consuming it.");
                // Consumption is started only for the purchase matching skuId; other purchases in
                // the inventory are left as they are.
                this.webOffer.billingHelper.consumeAsync(inventory.getPurchase(this.webOffer.skuId), this.webOffer.consumeListener);
            } else if (this.webOffer.attempts == 100) {
                this.webOffer.loader.show(3);
            }
        } catch (Exception e) {
            // Any exception in this callback, including a NullPointerException, is printed and
            // swallowed. No alert is shown in that case.
            e.printStackTrace();
        }
    }
}
